/*
 * Displays a text handed over by the caller: the header gets the "headerTextValue" extra and the
 * body gets "textValue". Nothing is read from the database here.
 */
package com.lantafen.polish.polishcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;

/**
 * Shows the text of the "textValue" extra under a header titled with "headerTextValue".
 */
public class TextContentActivity extends PolishCardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text_content);
        setCurrentScreen("Текст");

        // A missing extra gives null, which TextView shows as empty text.
        Intent intent = getIntent();
        ((TextView) findViewById(R.id.header_text)).setText(intent.getStringExtra("headerTextValue"));
        ((TextView) findViewById(R.id.text_content)).setText(intent.getStringExtra("textValue"));
    }
}
