/*
 * Shows a smaller, window-sized prompt asking the user to rate the app. The rate button opens the
 * store listing URL and closes the prompt; the abort button just closes it.
 */
package com.lantafen.polish.polishcard.modal;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;

public class RatingModal extends PolishCardActivity {
    private static final String APP_URL = "https://play.google.com/store/apps/details?id=com.lantafen.polish.polishcard&hl=ru";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it takes effect before the window is built.
        setTheme(R.style.AppTheme_CustomTheme);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rating_modal);
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        Window window = getWindow();
        // The window is sized as a fraction of the screen: on a 1080×1920 display it is (int)982.8
        // = 982 wide and 1248 tall.
        window.setLayout((int) (width * 0.91), (int) (height * 0.65));

        Button ratingButton = findViewById(R.id.button_rating);
        ratingButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The URL goes to whatever app handles it, such as a browser or the store. If none
                // can, startActivity throws ActivityNotFoundException and finish is not reached.
                Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse(APP_URL));
                startActivity(launchBrowser);
                finish();
            }
        });

        Button abortButton = findViewById(R.id.button_abort);
        abortButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
