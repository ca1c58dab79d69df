package com.lantafen.polish.polishcard.model;

/**
 * PollyAudioModel with an image URL (null when it has none).
 */
public class PollyAudioImageModel extends PollyAudioModel {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
