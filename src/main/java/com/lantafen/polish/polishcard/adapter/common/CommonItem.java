package com.lantafen.polish.polishcard.adapter.common;

import android.content.Intent;

/**
 * One row of ListCommonAdapter: a picture, a title, lock and video-access flags (1 = set) and the
 * intent a tap opens. The adapter shows the string resource titleId when title is empty.
 */
public class CommonItem {
    private int drawable_image;
    private String title;
    private int titleId;
    private int locked;
    private int videoAccess;
    private Intent intent;

    public CommonItem(int drawable_image, String title, int locked, Intent intent) {
        this(drawable_image, title, locked, 0, intent);
    }

    public CommonItem(int drawable_image, String title, int locked, int videoAccess, Intent intent) {
        this.drawable_image = drawable_image;
        this.title = title;
        this.locked = locked;
        this.videoAccess = videoAccess;
        this.intent = intent;
    }

    public int getDrawable_image() {
        return drawable_image;
    }

    public String getTitle() {
        return title;
    }

    public int getTitleId() {
        return titleId;
    }

    public int getLocked() {
        return locked;
    }

    public int getVideoAccess() {
        return videoAccess;
    }

    public Intent getIntent() {
        return intent;
    }
}
