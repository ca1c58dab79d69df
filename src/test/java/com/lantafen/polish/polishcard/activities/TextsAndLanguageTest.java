/*
 * Robolectric tests of the text screens and language handling reached from the main screen. They
 * change the app language through the main-screen dialog and check which stored property each
 * language reads. They also cover the header's back, home and share buttons, the saved-locale
 * fallback and the web page screen. The helpers click a list row built from the adapter, run the
 * looper and return the intent the screen started, which open() then launches to move one screen
 * deeper. Main-list positions come from the MAIN_ constants.
 */
package com.lantafen.polish.polishcard.activities;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.lantafen.polish.polishcard.AppTestSupport;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.common.WebViewActivity;
import com.lantafen.polish.polishcard.activities.test.TestActivity;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Locale;

/**
 * The texts of the about-card, materials and about-us items, the header, the app language and the
 * web page, as a user meets them from the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class TextsAndLanguageTest {
    /**
     * Positions of rows in the main screen's list, used with clickRow and open.
     */
    private static final int MAIN_TESTS = 0;
    private static final int MAIN_CARDS = 1;
    private static final int MAIN_LEGENDS = 2;
    private static final int MAIN_ABOUT_CARD = 4;
    private static final int MAIN_MATERIALS = 5;
    private static final int MAIN_ABOUT_US = 6;
    /**
     * ABOUT_CARD_TABS and ABOUT_CARD_TITLES run in parallel: index i gives the property prefix and
     * the header string for row i of the about-card list.
     */
    private static final String[] ABOUT_CARD_TABS = {"general_backgrounds", "interview_record", "form", "visa"};
    private static final int[] ABOUT_CARD_TITLES = {R.string.rules, R.string.interview_record, R.string.form,
            R.string.visa_by_card};

    /**
     * Picks the second entry in the main screen's language dialog, then checks that text pages,
     * tests, cards and legends all show Russian. A new launch still shows Russian even with the
     * device default set to English.
     */
    @Test
    public void russianChosenOnTheMainScreenShowsRussianContentAndSurvivesARestart() throws Exception {
        AppTestSupport.onboarded();
        ActivityController<MainNewActivity> controller =
                Robolectric.buildActivity(MainNewActivity.class, launcherIntent()).setup();
        idle();
        controller.get().findViewById(R.id.change_app_language_button).performClick();
        idle();
        ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Clicks list position 1 with id 1; the asserts that follow show this is Russian.
        languages.performItemClick(languages.getChildAt(1), 1, 1);
        idle();

        MainNewActivity main = controller.get();
        Activity aboutCard = open(main, MAIN_ABOUT_CARD);
        Activity text = launch(clickRow(aboutCard, 0));
        // In Russian, the about-card text is read from the property with the "_r" suffix.
        assertEquals(DBUtil.getPropertyByName(db(), "general_backgrounds_r"), text(text, R.id.text_content));
        assertEquals(text.getString(R.string.rules), text(text, R.id.header_text));
        assertEquals("История Польши", firstRowText(open(main, MAIN_TESTS), R.id.button_test));
        assertEquals("История", firstRowText(open(main, MAIN_CARDS), R.id.button_test));
        assertEquals("Легенды о начале Польши", firstRowText(open(main, MAIN_LEGENDS), R.id.title_text));

        // A new start begins in the device's language until the saved choice is applied.
        Locale.setDefault(Locale.ENGLISH);
        // Russian here, despite the English default set just above, shows that the saved choice is
        // applied on start.
        MainNewActivity restarted = launch(launcherIntent());
        assertEquals("История Польши", firstRowText(open(restarted, MAIN_TESTS), R.id.button_test));
    }

    /**
     * The back icon finishes each of four screens. On a text screen that has been recreated, the
     * menu icon starts the main screen with NEW_TASK and CLEAR_TASK, and share opens a chooser
     * around an ACTION_SEND text.
     */
    @Test
    public void headerBackFinishesHomeClearsTheStackShareOffersTheApp() throws Exception {
        Activity[] screens = {
                launch(new Intent(app(), AboutCardActivity.class)),
                launch(new Intent(app(), SectionsActivity.class)),
                launch(new Intent(app(), TestActivity.class).putExtra("testId", 1)),
                launch(new Intent(app(), TextContentActivity.class))};
        for (Activity screen : screens) {
            screen.findViewById(R.id.back_icon).performClick();
            assertTrue(screen.getClass().getSimpleName(), screen.isFinishing());
        }

        // A screen created again (turned) keeps its home button.
        ActivityController<TextContentActivity> controller = Robolectric.buildActivity(TextContentActivity.class,
                new Intent(app(), TextContentActivity.class)).setup().recreate();
        idle();
        Activity text = controller.get();
        text.findViewById(R.id.menu_icon).performClick();
        Intent home = nextStarted(text);
        assertEquals(MainNewActivity.class.getName(), home.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with the two flags checks that both are set and ignores any other flags on the
        // intent.
        assertEquals(flags, home.getFlags() & flags);

        text.findViewById(R.id.share).performClick();
        Intent chooser = nextStarted(text);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String share = send.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(share.contains(text.getString(R.string.recommend_the_app)));
        assertTrue(share.contains(text.getString(R.string.share_link)));
    }

    /**
     * About the card reads "_r" for Russian, "_es" for Spanish and "_en" for any other language;
     * materials and about us read the plain (Polish) property for Polish.
     */
    @Test
    public void eachLanguageReadsItsOwnProperty() throws Exception {
        // Each case is: locale, about-card suffix, materials/about-us suffix. Only Polish has
        // different suffixes, "_en" for about-card and none for the other two.
        AppTestSupport.onboarded();
        String[][] cases = {{"ru", "_r", "_r"}, {"es", "_es", "_es"}, {"pl", "_en", ""}, {"en", "_en", "_en"}};
        for (String[] lang : cases) {
            new PreferencesUtils(app()).setLocale(lang[0]);
            MainNewActivity main = launch(launcherIntent());
            // Setting the saved locale and launching the main screen must make it the JVM default
            // before any text is read.
            assertEquals(lang[0], Locale.getDefault().getLanguage());

            Activity aboutCard = open(main, MAIN_ABOUT_CARD);
            for (int i = 0; i < ABOUT_CARD_TABS.length; i++) {
                Intent intent = clickRow(aboutCard, i);
                // The language is passed as the assert message, so a failure names the case.
                assertEquals(lang[0], DBUtil.getPropertyByName(db(), ABOUT_CARD_TABS[i] + lang[1]),
                        intent.getStringExtra("textValue"));
                assertEquals(aboutCard.getString(ABOUT_CARD_TITLES[i]), intent.getStringExtra("headerTextValue"));
            }
            // Materials is launched and its shown text checked; for about us, only the started
            // intent's "textValue" is compared.
            Activity materials = launch(clickRow(main, MAIN_MATERIALS));
            assertEquals(lang[0], DBUtil.getPropertyByName(db(), "resource_collection" + lang[2]),
                    text(materials, R.id.text_content));
            assertEquals(main.getString(R.string.main_materials), text(materials, R.id.header_text));
            assertEquals(lang[0], DBUtil.getPropertyByName(db(), "about_us" + lang[2]),
                    clickRow(main, MAIN_ABOUT_US).getStringExtra("textValue"));
        }
    }

    /**
     * With nothing saved, getLocale returns the default ("es"); once "ru" is saved, it wins over
     * the English default.
     */
    @Test
    public void savedLanguageElseTheDefaultLocale() {
        Locale.setDefault(new Locale("es"));
        assertEquals(new Locale("es"), new PreferencesUtils(app()).getLocale());
        Locale.setDefault(Locale.ENGLISH);
        new PreferencesUtils(app()).setLocale("ru");
        assertEquals(new Locale("ru"), new PreferencesUtils(app()).getLocale());
    }

    /**
     * The onboarding screen's privacy button opens a page whose WebView loads the policy link. A
     * WebViewActivity given an empty or absent address finishes during create.
     */
    @Test
    public void webPageShowsThePrivacyPolicyAndClosesWithoutAnAddress() throws Exception {
        Activity onboarding = launch(new Intent(app(), OnboardingSubscribeActivity.class));
        onboarding.findViewById(R.id.privacyPolicyBtn).performClick();
        Activity page = launch(nextStarted(onboarding));
        WebView webView = page.findViewById(R.id.nyc_poi_webview);
        assertEquals(page.getString(R.string.policy_link), shadowOf(webView).getLastLoadedUrl());

        Intent empty = new Intent(app(), WebViewActivity.class).putExtra(WebViewActivity.WEBSITE_ADDRESS, "");
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, empty).create().get().isFinishing());
        Intent missing = new Intent(app(), WebViewActivity.class);
        assertTrue(Robolectric.buildActivity(WebViewActivity.class, missing).create().get().isFinishing());
    }

    /**
     * The package's launcher intent, so the main screen starts as it does from the home screen.
     */
    private static Intent launcherIntent() {
        return app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
    }

    /** Clicks a row of the screen's list as the user does and returns what it starts. */
    private static Intent clickRow(Activity screen, int position) {
        // Clicks the row's item_layout, then runs the looper so posted work finishes before the
        // started intent is read; the result is null if nothing was started.
        ListView list = screen.findViewById(R.id.listView);
        list.getAdapter().getView(position, null, list).findViewById(R.id.item_layout).performClick();
        idle();
        return nextStarted(screen);
    }

    private static Activity open(Activity main, int position) throws Exception {
        return launch(clickRow(main, position));
    }

    /**
     * Builds row 0 from the adapter and reads the given text view.
     */
    private static String firstRowText(Activity screen, int id) {
        ListView list = screen.findViewById(R.id.listView);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
