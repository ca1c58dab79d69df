/*
 * Shows a web page in an embedded WebView, taking the address from the WEBSITE_ADDRESS extra; the
 * onboarding privacy button passes a link string this way.
 */
package com.lantafen.polish.polishcard.activities.common;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.lantafen.polish.polishcard.R;

public class WebViewActivity extends AppCompatActivity {
    public static final String WEBSITE_ADDRESS = "website_address";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String websiteAddress = getIntent().getStringExtra(WEBSITE_ADDRESS);
        // A missing or empty address closes the screen at once; the return keeps layout inflation
        // and loading from running after finish.
        if (websiteAddress == null || websiteAddress.isEmpty()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_web_view);
        WebView webView = findViewById(R.id.nyc_poi_webview);
        webView.getSettings().setJavaScriptEnabled(true); // enable javascript
        // A plain WebViewClient keeps link navigation inside this view instead of handing it to an
        // external browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(websiteAddress);
    }
}
