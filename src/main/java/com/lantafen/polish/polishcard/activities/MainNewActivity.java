package com.lantafen.polish.polishcard.activities;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.PolishCardActivity;
import com.lantafen.polish.polishcard.activities.test.TestActivity;
import com.lantafen.polish.polishcard.adapter.common.CommonItem;
import com.lantafen.polish.polishcard.adapter.common.ListCommonAdapter;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.modal.ProgressUpdateAudioDialog;
import com.lantafen.polish.polishcard.modal.RatingModal;
import com.lantafen.polish.polishcard.modal.SaleModal;
import com.lantafen.polish.polishcard.modal.UpdateAudioDialog;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.service.UpdateMaterialsAsyncTask;
import com.lantafen.polish.polishcard.service.audio.LoadAllAudioAsyncTask;
import com.lantafen.polish.polishcard.utils.ExtrasUtil;
import com.lantafen.polish.polishcard.utils.PreferencesUtils;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

/**
 * Home screen and launcher. It leads to every part of the app, starts the materials update and
 * offers the audio download to users whose access includes audio.
 */
public class MainNewActivity extends PolishCardActivity implements UpdateAudioDialog.UpdateAudioDialogListener {
    /** The launch on which the rating prompt appears, once. */
    static final int RATING_LAUNCH = 3;
    private static final String UPDATE_AUDIO_DIALOG_TAG = "update_audio_dialog";
    private static final String PROGRESS_AUDIO_DIALOG_TAG = "progress_audio_dialog";
    /** Language codes in the order of R.array.app_language_names. */
    private static final String[] LANGUAGE_CODES = {"pl", "ru", "es", "en"};

    private ListView listView;
    private SQLiteDatabase db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The first start goes through the onboarding screen, which comes back here when closed.
        if (!new PreferencesUtils(this).isOnboardingCompleted()) {
            startActivity(new Intent(this, OnboardingSubscribeActivity.class));
            finish();
            return;
        }

        setContentView(R.layout.activity_main_new);
        setCurrentScreen("Главный экран");
        db = ((App) getApplication()).getWritableDb();

        // The main screen is home, so the home and back icons are hidden.
        findViewById(R.id.menu_icon).setVisibility(View.GONE);
        findViewById(R.id.back_icon).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.header_text)).setText(R.string.polish_card);
        View changeLanguageButton = findViewById(R.id.change_app_language_button);
        changeLanguageButton.setVisibility(View.VISIBLE);
        changeLanguageButton.setOnClickListener(v -> showLanguageDialog());

        listView = findViewById(R.id.listView);
        initiateAdview((AdView) findViewById(R.id.adView));

        startMaterialsUpdate();

        // A recreated screen (language change, rotation) keeps its dialogs and is not a new
        // launch.
        if (savedInstanceState == null) {
            if (Intent.ACTION_MAIN.equals(getIntent().getAction())) {
                countLaunch();
            }
            if (getIntent().getBooleanExtra(ExtrasUtil.REWARD_EXPIRED, false)) {
                startActivity(new Intent(this, SaleModal.class));
            }
            offerAudioUpdateIfNeed();
        } else {
            // The dialog's listener is not restored with the fragment.
            Fragment updateAudioDialog = getSupportFragmentManager().findFragmentByTag(UPDATE_AUDIO_DIALOG_TAG);
            if (updateAudioDialog instanceof UpdateAudioDialog) {
                ((UpdateAudioDialog) updateAudioDialog).setListener(this);
            }
        }
    }

    /**
     * Built on every return, so texts brought by the materials update are the ones opened.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (listView != null) {
            initializeAdapter();
        }
    }

    private void initializeAdapter() {
        ArrayList<CommonItem> items = new ArrayList<>();
        items.add(new CommonItem(R.drawable.background_about_form, getString(R.string.main_tests),
                0, getSectionIntent(SectionsActivity.SECTION_TESTS)));
        items.add(new CommonItem(R.drawable.background_about_general, getString(R.string.main_question_cards),
                0, getSectionIntent(SectionsActivity.SECTION_CARDS)));
        items.add(new CommonItem(R.drawable.background_about_interview, getString(R.string.main_legends),
                0, getSectionIntent(SectionsActivity.SECTION_LEGENDS)));
        // Without a test id the test screen shows the interview questions.
        items.add(new CommonItem(R.drawable.background_about_interview, getString(R.string.main_interview_questions),
                0, new Intent(this, TestActivity.class)));
        items.add(new CommonItem(R.drawable.background_visa_by_card, getString(R.string.about_card),
                0, new Intent(this, AboutCardActivity.class)));
        items.add(new CommonItem(R.drawable.background_about_form, getString(R.string.main_materials),
                0, getTextContentIntent(DBHelper.PROPERTY_MATERIALS_RESOURCE_COLLECTION, getString(R.string.main_materials))));
        items.add(new CommonItem(R.drawable.background_about_general, getString(R.string.main_about_us),
                0, getTextContentIntent(DBHelper.PROPERTY_ABOUT_US, getString(R.string.main_about_us))));
        Intent paymentIntent = new Intent(this, PaymentModal.class);
        paymentIntent.putExtra("call_source", getString(R.string.main_premium_call_source));
        items.add(new CommonItem(R.drawable.background_visa_by_card, getString(R.string.main_premium),
                0, paymentIntent));

        listView.setAdapter(new ListCommonAdapter(this, items, isPayed()));
    }

    private Intent getSectionIntent(String section) {
        Intent intent = new Intent(this, SectionsActivity.class);
        intent.putExtra(SectionsActivity.SECTION_EXTRA, section);
        return intent;
    }

    /**
     * The text is read now, in the app language: "ru" uses the "_r" property, "es" "_es", "pl"
     * the plain name and any other language "_en".
     */
    private Intent getTextContentIntent(String propertyName, String headerText) {
        String languagePropertyName;
        switch (Locale.getDefault().getLanguage()) {
            case "ru":
                languagePropertyName = propertyName + "_r";
                break;
            case "es":
                languagePropertyName = propertyName + "_es";
                break;
            case "pl":
                languagePropertyName = propertyName;
                break;
            default:
                languagePropertyName = propertyName + "_en";
        }
        Intent intent = new Intent(this, TextContentActivity.class);
        intent.putExtra("textValue", DBUtil.getPropertyByName(db, languagePropertyName));
        intent.putExtra("headerTextValue", headerText);
        return intent;
    }

    /**
     * One update per process: the task is kept on App, so a new main screen does not start
     * another.
     */
    private void startMaterialsUpdate() {
        App app = (App) getApplication();
        if (app.getUpdateAsyncTask() == null) {
            UpdateMaterialsAsyncTask task = new UpdateMaterialsAsyncTask(db);
            app.setUpdateAsyncTask(task);
            task.execute();
        }
    }

    /**
     * Counts launches from the launcher and shows the rating prompt on the third one.
     */
    private void countLaunch() {
        int launched = Integer.parseInt(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_LAUNCHED)) + 1;
        DBUtil.updateProperty(db, DBHelper.PROPERTY_LAUNCHED, String.valueOf(launched));
        if (launched == RATING_LAUNCH) {
            startActivity(new Intent(this, RatingModal.class));
        }
    }

    /**
     * Purchase, an audio subscription or a running reward include audio. The question is asked
     * until the audio has been loaded.
     */
    private void offerAudioUpdateIfNeed() {
        boolean hasAudioAccess = AccessManagerService.isPurchased(db)
                || (AccessManagerService.isSubbed(db) && AccessManagerService.isAwsSku(db))
                || DBUtil.getRewardRemain(db) > 0;
        if (hasAudioAccess && "false".equals(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_AUDIO_LOADED))) {
            UpdateAudioDialog dialog = new UpdateAudioDialog();
            dialog.setListener(this);
            dialog.show(getSupportFragmentManager(), UPDATE_AUDIO_DIALOG_TAG);
        }
    }

    @Override
    public void clickUpdateAudioYes() {
        ProgressUpdateAudioDialog progressDialog = ProgressUpdateAudioDialog.newInstance(DBUtil.getFilesNumberForDownload(db));
        progressDialog.show(getSupportFragmentManager(), PROGRESS_AUDIO_DIALOG_TAG);
        // The progress bar must exist before the first file reports.
        getSupportFragmentManager().executePendingTransactions();

        new LoadAllAudioAsyncTask(db, getFilesDir(), new LoadAllAudioAsyncTask.Listener() {
            @Override
            public void onFileLoaded() {
                progressDialog.updateProgress(1);
            }

            @Override
            public void onFinished(boolean success) {
                if (progressDialog.isAdded()) {
                    progressDialog.dismissAllowingStateLoss();
                }
                if (!success) {
                    Toast.makeText(MainNewActivity.this, R.string.failed_load_audio_material, Toast.LENGTH_LONG).show();
                }
            }
        }).execute();
    }

    /**
     * Declining leaves is_audio_loaded "false", so the question comes again on the next launch.
     */
    @Override
    public void clickUpdateAudioNo() {
        Toast.makeText(this, R.string.audio_update_later, Toast.LENGTH_SHORT).show();
    }

    /**
     * The chosen language is saved and the screen is created again in it.
     */
    private void showLanguageDialog() {
        String currentLanguage = new PreferencesUtils(this).getLocale().getLanguage();
        int checkedItem = Arrays.asList(LANGUAGE_CODES).indexOf(currentLanguage);
        new AlertDialog.Builder(this)
                .setTitle(R.string.choose_app_language)
                .setSingleChoiceItems(R.array.app_language_names, checkedItem, (dialog, which) -> {
                    dialog.dismiss();
                    new PreferencesUtils(this).setLocale(LANGUAGE_CODES[which]);
                    recreate();
                })
                .show();
    }
}
