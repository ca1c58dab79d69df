/*
 * Lists the legends of one section, passed in the legendSection extra, under a header image and
 * title chosen from that section, and offers a Polish/device-language toggle. LegendThemesAdapter
 * receives the legends, the section name, the writable database and the paid and rewarded flags,
 * and switches the items' language itself. This activity only flips isNative, updates the flag
 * button and tells the adapter to change language. The toggle is shown only when the adapter
 * reports content in the device language.
 */
package com.lantafen.polish.polishcard.activities.legends;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.adapter.common.CommonUtils;
import com.lantafen.polish.polishcard.adapter.legends.LegendThemesAdapter;
import com.lantafen.polish.polishcard.model.legend.LegendSection;
import com.google.android.gms.ads.AdView;

import java.io.FileInputStream;
import java.util.Locale;

public class LegendThemesActivity extends PolishCardActivity {
    LegendSection legendSection;
    /**
     * False at start, with the device-language flag shown; the flag always names the language the
     * next click switches to.
     */
    boolean isNative;

    @BindView(R.id.change_language_button)
    Button changeLanguageButton;

    @BindView(R.id.country_abbrev)
    TextView countryAbbrev;

    @BindView(R.id.toolbar_background)
    ImageView headerImage;

    @BindView(R.id.adView)
    AdView adView;

    @BindView(R.id.change_language_layout)
    View changeLanguageLayoout;

    LegendThemesAdapter legendThemesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_legend_themes);

        ButterKnife.bind(this);

        findViewById(R.id.menu_icon).setVisibility(View.INVISIBLE);
        findViewById(R.id.change_app_language_button).setVisibility(View.GONE);

        // lay the content out behind the system bars
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;

            decorView.setSystemUiVisibility(uiOptions);
        }

        setCurrentScreen("Легенды по тематике");
        initiateAdview(adView);
        Intent intent = getIntent();
        // The section must be present in the extra: it is dereferenced right away for the titles,
        // the adapter and the header image.
        legendSection = (LegendSection) intent.getSerializableExtra("legendSection");
        ((TextView) findViewById(R.id.title)).setText(legendSection.getName(Locale.getDefault().getLanguage()));
        ((TextView) findViewById(R.id.header_text)).setText(legendSection.getName(Locale.getDefault().getLanguage()));
        // The section name is resolved for the device language before being passed, and isPayed
        // and the rewarded extra let the adapter decide what is available.
        legendThemesAdapter = new LegendThemesAdapter(this,
                this.legendSection.getLegends(),
                this.legendSection.getName(Locale.getDefault().getLanguage()),
                ((App) getApplication()).getWritableDb(),
                ((App)getApplication()).isPayed(),
                intent.getBooleanExtra("isRewarded", false));
        ((ListView) findViewById(R.id.legendsListView)).setAdapter(legendThemesAdapter);
        // The header picture is chosen from the section id through CommonUtils.
        headerImage.setImageDrawable(getResources()
                .getDrawable(CommonUtils.getImageIdByLegendSectionId(legendSection.getId())));

        setNativeDisplayLang();
        // Visibility depends on the adapter's check for the device language, so content is judged
        // across the section's legends rather than here.
        changeLanguageLayoout.setVisibility(legendThemesAdapter.haveLang(Locale.getDefault().getLanguage()) ? View.VISIBLE : View.GONE);
    }

    /**
     * Reads and decodes a file from the app's private storage; any exception is only printed and
     * null is returned, as it also is when decoding fails.
     */
    private Bitmap loadImageBitmap(Context context, String imageName) {
        Bitmap bitmap = null;
        FileInputStream fiStream;
        try {
            fiStream = context.openFileInput(imageName);
            bitmap = BitmapFactory.decodeStream(fiStream);
            fiStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    @OnClick(R.id.change_language_button)
    public void changeLanguageClick() {
        if (isNative) {
            setNativeDisplayLang();
        } else {
            changeLanguageButton.setBackgroundResource(R.drawable.flag_poland);
            countryAbbrev.setText(R.string.PL);
        }
        isNative = !isNative;
        legendThemesAdapter.changeLanguage();
    }

    /**
     * Only ru and es have their own flags here; any other code, pl included, shows the English
     * flag and abbreviation.
     */
    private void setNativeDisplayLang() {
        String lang = Locale.getDefault().getLanguage();
        switch (lang) {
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
}
