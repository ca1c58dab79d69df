/*
 * Shows one legend's title and text, with a toggle between the Polish text and a translation in
 * the device language, and hosts a player fragment for its audio. All texts, both audio paths, the
 * legend id and a rewarded flag arrive as intent extras. onCreate fills the views from them and
 * uses the device language to decide whether the toggle is visible. Access flags read from the app
 * database, with the rewarded flag, go into LegendPlayTextFragment. isNative, setDisplayLang and
 * setContentForLang together keep the flag button and the displayed text in step on each click.
 */
package com.lantafen.polish.polishcard.activities.legends;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.fragments.playFragment.LegendPlayTextFragment;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.google.android.gms.ads.AdView;

import java.util.Locale;

public class LegendActivity extends PolishCardActivity {
    public static final String LEGEND_ID_EXTRA = "legend_id";
    public static final String AUDIO_PATH_EXTRA = "audio_path";
    public static final String AUDIO_PATH_75_EXTRA = "audio_path_75";

    private TextView titleTV;
    private TextView contentTV;
    ///// NATIVE LANG
    private String title;
    private String content;
    ///// RUSSIAN LANG
    private String titleR;
    private String contentR;
    ///// SPANISH LANG
    private String titleES;
    private String contentES;
    ///// ENGLISH LANG
    private String titleEN;
    private String contentEN;
    /**
     * False at start, when the Polish text shows beside the device-language flag; true after an
     * odd number of clicks, when the translation shows beside the Polish flag.
     */
    private boolean isNative;

    @BindView(R.id.change_language_button)
    Button changeLanguageButton;

    @BindView(R.id.country_abbrev)
    TextView countryAbbrev;

    @BindView(R.id.change_language_layout)
    View changeLanguageLayout;

    private Integer legendId;
    /**
     * Starts false and is replaced in onCreate by the isRewarded extra, which also defaults to
     * false.
     */
    private Boolean isRewarded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legend);

        ButterKnife.bind(this);

        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.back_icon).setVisibility(View.VISIBLE);
        setCurrentScreen("Легенда");
        initiateAdview((AdView) findViewById(R.id.adView));

        Intent intent = getIntent();
        titleTV = findViewById(R.id.legend_header);
        contentTV = findViewById(R.id.legend_content);

        // -1 when the extra is absent; the value is handed to the fragment unchanged.
        legendId = intent.getIntExtra(LegendActivity.LEGEND_ID_EXTRA, -1);
        /////// NATIVE
        title = intent.getStringExtra("legendTitle");
        content = intent.getStringExtra("legendContent");
        /////// RUSSIAN
        titleR = intent.getStringExtra("legendTitleRu");
        contentR = intent.getStringExtra("legendContentRu");
        /////// SPANISH
        titleES = intent.getStringExtra("legendTitleEs");
        contentES = intent.getStringExtra("legendContentEs");
        /////// ENGLISH
        titleEN = intent.getStringExtra("legendTitleEn");
        contentEN = intent.getStringExtra("legendContentEn");


        isRewarded = intent.getBooleanExtra("isRewarded", false);

        final String audioPath = intent.getStringExtra(AUDIO_PATH_EXTRA);
        final String audioPath75 = intent.getStringExtra(AUDIO_PATH_75_EXTRA);

        // The Polish text (legendTitle/legendContent) is always shown first, whatever the device
        // language.
        titleTV.setText(title);
        contentTV.setText(content);
        // The flag shows the language a click will switch to, so at start it is the device
        // language; for example "de" falls to the default branch and shows the UK flag.
        setDisplayLang(Locale.getDefault().getLanguage());
        // The toggle appears only if the device-language texts are present and non-empty; for "de"
        // this checks the English extras, since unknown codes map to English.
        changeLanguageLayout.setVisibility(hasLangContent(Locale.getDefault().getLanguage()) ? View.VISIBLE : View.GONE);



        ((TextView)findViewById(R.id.header_text)).setText(intent.getStringExtra("legentKind"));

        SQLiteDatabase db = ((App)getApplicationContext()).getReadableDb();
        // The three access flags are read once from the readable database; a rewarded opening
        // counts as purchased for the fragment's first argument.
        boolean isPayed = AccessManagerService.isPurchased(db);
        boolean isSubed = AccessManagerService.isSubbed(db);
        boolean isAws = AccessManagerService.isAwsSku(db);

        LegendPlayTextFragment playTextFragment = LegendPlayTextFragment.newInstance(isPayed || isRewarded, isSubed, isAws, audioPath, audioPath75, legendId);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.play_fragment, playTextFragment);
        transaction.commit();

    }

    /**
     * Trace with device "ru": the first click (isNative false) shows the Polish flag and the
     * Russian text and sets isNative true; the second click restores the Russian flag and the
     * Polish text.
     */
    @OnClick(R.id.change_language_button)
    public void changeLanguageClick(){

        String lang = Locale.getDefault().getLanguage();
        if (isNative) {
            setDisplayLang(lang);
            setContentForLang("pl");
        } else {
            setDisplayLang("pl");
            setContentForLang(lang);
        }

        isNative = !isNative;
    }

    /**
     * Maps a language code to a flag drawable and abbreviation; any code other than pl, ru and es
     * gets the English ones.
     */
    private void setDisplayLang(String lang) {
        switch (lang) {
            case "pl":
                changeLanguageButton.setBackgroundResource(R.drawable.flag_poland);
                countryAbbrev.setText(R.string.PL);
                break;
            case "ru":
                changeLanguageButton.setBackgroundResource(R.drawable.flag_russia);
                countryAbbrev.setText(R.string.RU);
                break;
            case "es":
                changeLanguageButton.setBackgroundResource(R.drawable.flag_spain);
                countryAbbrev.setText(R.string.ES);
                break;
            default:
                changeLanguageButton.setBackgroundResource(R.drawable.flag_united_kingdom);
                countryAbbrev.setText(R.string.EN);
        }
    }

    /**
     * "pl" selects the texts read from legendTitle/legendContent; any code other than pl, ru and
     * es shows the English texts.
     */
    private void setContentForLang(String lang) {
        switch (lang) {
            case "pl":
                titleTV.setText(title);
                contentTV.setText(content);
                break;
            case "ru":
                titleTV.setText(titleR);
                contentTV.setText(contentR);
                break;
            case "es":
                titleTV.setText(titleES);
                contentTV.setText(contentES);
                break;
            default:
                titleTV.setText(titleEN);
                contentTV.setText(contentEN);
        }
    }

    /**
     * Uses the same four-way mapping as setContentForLang; a null or empty title or content counts
     * as no content for that language.
     */
    private boolean hasLangContent(String lang) {
        switch (lang) {
            case "pl":
                return title != null && content != null && !title.isEmpty() && !content.isEmpty();
            case "ru":
                return titleR != null && contentR != null && !titleR.isEmpty() && !contentR.isEmpty();
            case "es":
                return titleES != null && contentES != null && !titleES.isEmpty() && !contentES.isEmpty();
            default:
                return titleEN != null && contentEN != null && !titleEN.isEmpty() && !contentEN.isEmpty();
        }
    }


}
