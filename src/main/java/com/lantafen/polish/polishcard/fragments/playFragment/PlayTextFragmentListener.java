package com.lantafen.polish.polishcard.fragments.playFragment;

/**
 * Told by MediaPlayerSingleton when a newer playback stops the player this listener started.
 */
public interface PlayTextFragmentListener {
    void onPlayerStop();
}
