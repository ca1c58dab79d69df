package com.lantafen.polish.polishcard;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module. Glide's annotation processor generates GlideApp from it.
 */
@GlideModule
public final class PolishCardGlideModule extends AppGlideModule {

    /**
     * Every module is registered through annotations, so the manifest is not scanned for old-style
     * modules.
     */
    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
