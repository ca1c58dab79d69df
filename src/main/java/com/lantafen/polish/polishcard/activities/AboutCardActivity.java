/*
 * Shows a list of four topics about the card, and each topic opens TextContentActivity with text
 * read from the app database. onCreate inflates the layout, binds the views, starts the ad and
 * then builds the list. initializeAdapter picks database property names by device language, and
 * getTextContentIntent loads each text into an intent up front. So the database is read once per
 * topic when the screen opens, not when a row is tapped.
 */
package com.lantafen.polish.polishcard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.adapter.common.CommonItem;
import com.lantafen.polish.polishcard.adapter.common.ListCommonAdapter;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Locale;

public class AboutCardActivity extends PolishCardActivity {
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.adView)
    AdView adView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_card);
        // Binding must come after setContentView because it looks up listView and adView in the
        // inflated layout; initiateAdview and initializeAdapter below would otherwise get null
        // fields.
        ButterKnife.bind(this);
        setCurrentScreen("О карте поляка");
        initiateAdview(adView);
        initializeAdapter();
        ((TextView) findViewById(R.id.header_text)).setText(getResources().getString(R.string.about_card));
    }

    private void initializeAdapter() {
        // English property names are the default and stay in place for any language other than ru
        // or es, so a device set to de reads general_backgrounds_en.
        String generalTabName = "general_backgrounds_en";
        String interviewTabName = "interview_record_en";
        String formTabName = "form_en";
        String vissaTabName = "visa_en";

        switch (Locale.getDefault().getLanguage()) {
            case "ru":
                generalTabName = "general_backgrounds_r";
                interviewTabName = "interview_record_r";
                formTabName = "form_r";
                vissaTabName = "visa_r";
                break;
            case "es":
                generalTabName = "general_backgrounds_es";
                interviewTabName = "interview_record_es";
                formTabName = "form_es";
                vissaTabName = "visa_es";
                break;
        }

        // Each intent already carries its text, so all four property lookups run here, before any
        // row is shown.
        final Intent aboutGeneralIntent = getTextContentIntent(generalTabName, getString(R.string.rules));
        final Intent aboutInterviewIntent = getTextContentIntent(interviewTabName, getString(R.string.interview_record));
        final Intent aboutFormIntent = getTextContentIntent(formTabName, getString(R.string.form));
        final Intent visaByCardIntent = getTextContentIntent(vissaTabName, getString(R.string.visa_by_card));

        final ArrayList<CommonItem> items = new ArrayList<CommonItem>() {{
            add(new CommonItem(R.drawable.background_about_general, getString(R.string.rules),
                    0, aboutGeneralIntent));
            add(new CommonItem(R.drawable.background_about_interview, getString(R.string.interview_record),
                    0, aboutInterviewIntent));
            add(new CommonItem(R.drawable.background_about_form, getString(R.string.form),
                    0, aboutFormIntent));
            add(new CommonItem(R.drawable.background_visa_by_card, getString(R.string.visa_by_card),
                    0, visaByCardIntent));
        }};

        // The paid state from App is handed to the adapter together with the items.
        ListCommonAdapter adapter = new ListCommonAdapter(this, items, ((App) getApplication()).isPayed());
        listView.setAdapter(adapter);
    }

    private Intent getTextContentIntent(String propertyName, String headerText) {
        Intent intent = new Intent(this, TextContentActivity.class);
        // The text is stored as the textValue extra and the title as headerTextValue; the text is
        // whatever DBUtil returns for that property name from the readable database.
        intent.putExtra("textValue", DBUtil.getPropertyByName(((App) getApplication()).getReadableDb(), propertyName));
        intent.putExtra("headerTextValue", headerText);
        return intent;
    }
}
