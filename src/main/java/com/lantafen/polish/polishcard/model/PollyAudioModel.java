/*
 * Holds four independent strings on top of the id kept by IdModel: an audio value with its path,
 * and a second audio value with its path whose names carry a 75 suffix. Every getter returns its
 * field as stored and every setter overwrites it without checks, so any of them may be null.
 */
package com.lantafen.polish.polishcard.model;

public class PollyAudioModel extends IdModel {
    private String pollyAudio;
    private String pollyAudioPath;
    private String pollyAudio75;
    private String pollyAudioPath75;

    public String getPollyAudio() {
        return pollyAudio;
    }

    public void setPollyAudio(String pollyAudio) {
        this.pollyAudio = pollyAudio;
    }

    public String getPollyAudioPath() {
        return pollyAudioPath;
    }

    public void setPollyAudioPath(String pollyAudioPath) {
        this.pollyAudioPath = pollyAudioPath;
    }

    public String getPollyAudio75() {
        return pollyAudio75;
    }

    public void setPollyAudio75(String pollyAudio75) {
        this.pollyAudio75 = pollyAudio75;
    }

    public String getPollyAudioPath75() {
        return pollyAudioPath75;
    }

    public void setPollyAudioPath75(String pollyAudioPath75) {
        this.pollyAudioPath75 = pollyAudioPath75;
    }
}
