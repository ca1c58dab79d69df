package com.lantafen.polish.polishcard.model;

/**
 * An item with an image URL (null when it has none).
 */
public class ImageModel extends IdModel {
    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
