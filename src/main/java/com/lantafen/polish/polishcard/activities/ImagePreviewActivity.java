/*
 * Loads the URL from the "image_url" extra into one full-screen image view through the generated
 * GlideApp, shows the no_image placeholder until the image arrives, and closes the screen on a
 * tap.
 */
package com.lantafen.polish.polishcard.activities;

import android.os.Bundle;
import android.widget.ImageView;

import com.lantafen.polish.polishcard.GlideApp;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;

/**
 * Shows the image of the "image_url" extra on the whole screen; a tap closes it.
 */
public class ImagePreviewActivity extends PolishCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        setCurrentScreen("Просмотр изображения");

        ImageView imageView = findViewById(R.id.preview_image);
        String url = getIntent().getStringExtra("image_url");
        // Glide ties this request to the activity, so it is dropped when the screen is destroyed.
        GlideApp.with(this).load(url).placeholder(R.mipmap.no_image).into(imageView);
        imageView.setOnClickListener(v -> finish());
    }
}
