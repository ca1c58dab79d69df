/*
 * Keeps at most one MediaPlayer playing a file path at a time. Each getInstance call stops and
 * releases the previous player, telling its fragment listener if it was playing, then builds a new
 * player and prepares and starts it synchronously before returning.
 */
package com.lantafen.polish.polishcard.utils;

import android.media.MediaPlayer;

import com.lantafen.polish.polishcard.fragments.playFragment.PlayTextFragmentListener;

import java.io.IOException;

public class MediaPlayerSingleton {
    private MediaPlayer mp;
    private MediaPlayer.OnCompletionListener listener;
    private String path;
    private PlayTextFragmentListener fragmentListener;

    private static MediaPlayerSingleton singleton = null;

    private MediaPlayerSingleton(MediaPlayer.OnCompletionListener listener, String path, PlayTextFragmentListener fragmentListener) {
        this.mp = new MediaPlayer();
        this.listener = listener;
        this.path = path;
        this.fragmentListener = fragmentListener;

        // The completion listener is attached before any data source is set, so it fires when this
        // track ends.
        this.mp.setOnCompletionListener(this.listener);
    }

    /**
     * Synchronized so two callers cannot release the same old player or replace the instance at
     * the same time.
     */
    public static synchronized MediaPlayerSingleton getInstance(MediaPlayer.OnCompletionListener listener, String path, PlayTextFragmentListener fragmentListener) {
        if(singleton != null && singleton.isPlaying()){
            // The stop is reported to the old instance's listener, not to the caller's.
            singleton.fragmentListener.onPlayerStop();

            singleton.mp.stop();
        }
        // The old player is released even if it was not playing, but is skipped after stop() set
        // it to null.
        if (singleton != null && singleton.mp != null) {
            singleton.mp.release();
        }

        singleton = new MediaPlayerSingleton(listener, path, fragmentListener);
        singleton.start();

        return singleton;
    }

    private void start() {
        prepareAndPlay();
    }

    /**
     * prepare() blocks the calling thread. On IOException the trace is printed and the player
     * stays unstarted, yet getInstance still returns it.
     */
    private void prepareAndPlay() {
        try {
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public  boolean isPlaying() {
        try {
            // MediaPlayer.isPlaying throws in an invalid state, so the catch reports that as not
            // playing.
            if (mp != null && mp.isPlaying()) {
                return true;
            }
        } catch (Exception ex){
            return  false;
        }

        return false;
    }

    public void stop(){
        if(mp != null){
            mp.stop();
            mp.release();
            mp = null;
        }
    }
}
