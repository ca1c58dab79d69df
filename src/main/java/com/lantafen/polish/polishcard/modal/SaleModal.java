/*
 * Shows a sale prompt with two buttons. The buy button opens the payment screen and closes this
 * prompt, so going back from payment skips it. The close button only dismisses it.
 */
package com.lantafen.polish.polishcard.modal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.lantafen.polish.polishcard.R;

public class SaleModal extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sale_modal);

        Button button = findViewById(R.id.button_to_buy_screen);
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The intent carries no extras, so the payment screen logs no open event and its
                // upgrade flag stays false.
                Intent intent = new Intent(SaleModal.this, PaymentModal.class);
                startActivity(intent);
                finish();
            }
        });

        Button buttonClose = findViewById(R.id.button_close);
        buttonClose.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }
}
