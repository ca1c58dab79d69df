/*
 * Robolectric tests that walk the question-card screens from the main screen to the sections list,
 * a section's card list and the card details screen. They check what each screen shows, the
 * studied flag stored through DBUtil, how far paging goes for unpaid and paid users, and the
 * locked-section branches to payment or the rewarded-video choice. Each helper reaches a screen by
 * building a list row from the adapter, clicking it and launching the intent the previous activity
 * started, so every step depends on the screen before it. All screens and the direct DBUtil calls
 * share the one database from db(), so a toggle made on one screen shows up in counts read later.
 */
package com.lantafen.polish.polishcard.activities;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static com.lantafen.polish.polishcard.AppTestSupport.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.dialog.CustomAlertDialog;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.cards.Card;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.utils.PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Question cards from the main screen: the sections, a section's cards, the card details screen
 * with its studied button and its paywall.
 */
@RunWith(RobolectricTestRunner.class)
public class CardsFlowTest {

    /**
     * Marking History's third card studied drops History from 12 to 11 cards and shifts the fourth
     * card up to position 2. It also raises the studied-questions row from 0 to 1. Unmarking it
     * from the studied list empties that list and returns History to 12.
     */
    @Test
    public void markingACardStudiedMovesItToStudiedQuestionsAndBack() throws Exception {
        SectionsActivity sections = openSections();
        // Row 0 is History with 12 cards; row 3 is the studied-questions row, titled from a string
        // resource and empty at the start.
        assertEquals("History", sectionText(sections, 0, R.id.button_test));
        assertEquals("12", sectionText(sections, 0, R.id.questions_count));
        assertEquals(app().getString(R.string.studied_questions), sectionText(sections, 3, R.id.button_test));
        assertEquals("0", sectionText(sections, 3, R.id.questions_count));

        CardsActivity history = open(sections, 0);
        assertEquals("History", text(history, R.id.header_text));
        // The texts at positions 2 and 3 are taken before opening, so the later assert can show
        // that position 2 then holds the former fourth card.
        String third = cardText(history, 2);
        String fourth = cardText(history, 3);
        CardDetailsActivity details = openCard(history, 2);
        // The counter is one-based: position 2 of 12 shows "3/12".
        assertEquals("3/12", text(details, R.id.counterText));
        details.findViewById(R.id.studied_button).performClick();
        // The list's count is checked only after returnTo has handed the details screen's result
        // back to it.
        returnTo(history, details);
        assertEquals(11, list(history).getCount());
        assertEquals(fourth, cardText(history, 2));

        // A fresh sections screen is opened so its counts are read from the database as it stands
        // now, not from the first instance.
        sections = openSections();
        assertEquals("11", sectionText(sections, 0, R.id.questions_count));
        assertEquals("1", sectionText(sections, 3, R.id.questions_count));
        CardsActivity studied = open(sections, 3);
        assertEquals(1, list(studied).getCount());
        assertEquals(third, cardText(studied, 0));
        details = openCard(studied, 0);
        details.findViewById(R.id.studied_button).performClick();
        returnTo(studied, details);
        assertEquals(0, list(studied).getCount());
        assertEquals("12", sectionText(openSections(), 0, R.id.questions_count));
    }

    /**
     * Each press on the studied button writes the flag for card "1" (History's first row) at once,
     * and the text colour shows the state: white when studied, another colour when not. The card
     * keeps its state after paging away and back.
     */
    @Test
    public void theStudiedButtonSavesEachToggleAndTheStudiedListGathersEverySection() throws Exception {
        CardDetailsActivity details = openCard(open(openSections(), 0), 0);
        Button studied = details.findViewById(R.id.studied_button);
        // Only the studied colour is pinned down; for the unstudied state the test checks just
        // that the colour differs from white.
        int white = ContextCompat.getColor(details, R.color.white);
        studied.performClick();
        assertEquals(Integer.valueOf(1), DBUtil.getCardById(db(), "1").getIsStudied());
        assertEquals(white, studied.getCurrentTextColor());
        studied.performClick();
        assertEquals(Integer.valueOf(0), DBUtil.getCardById(db(), "1").getIsStudied());
        assertNotEquals(white, studied.getCurrentTextColor());

        // Shown again after paging, the card keeps its state and the next press flips it back.
        studied.performClick();
        details.findViewById(R.id.next_card_button).performClick();
        details.findViewById(R.id.previous_card_button).performClick();
        assertEquals(white, studied.getCurrentTextColor());
        studied.performClick();
        assertEquals(Integer.valueOf(0), DBUtil.getCardById(db(), "1").getIsStudied());

        // updateStudied takes the state read before the press and stores its opposite.
        DBUtil.updateStudied(db(), "13", 0);
        DBUtil.updateStudied(db(), "2", 0);
        DBUtil.updateStudied(db(), "3", 0);
        DBUtil.updateStudied(db(), "3", 1);
        // Trace: cards 13 and 2 end up studied, and card 3 is set and then cleared. A null section
        // id lists the studied cards, 2 and 13, whatever section they belong to. Section "2" then
        // gives 14 and 15, and section "1" loses card 2 and counts 11.
        assertEquals(Arrays.asList(2, 13), ids(DBUtil.getCards(db(), null)));
        assertEquals(Arrays.asList(14, 15), ids(DBUtil.getCards(db(), "2")));
        assertEquals(11, DBUtil.getCards(db(), "1").size());
    }

    /**
     * For an unpaid user the first card hides the previous arrow. The next arrow pages up to
     * 10/12, and the press meant for card 11 closes the details screen and starts PaymentModal,
     * tagged with the questions call source.
     */
    @Test
    public void anUnpaidUserPagingForwardLandsOnThePaymentScreenAtCardEleven() throws Exception {
        CardDetailsActivity details = openCard(open(openSections(), 0), 0);
        assertEquals(View.INVISIBLE, details.findViewById(R.id.previous_card_button).getVisibility());
        // Nine presses move the counter from 1/12 to 10/12, and each step is asserted.
        for (int card = 2; card <= 10; card++) {
            details.findViewById(R.id.next_card_button).performClick();
            assertEquals(card + "/12", text(details, R.id.counterText));
        }
        assertFalse(details.isFinishing());
        // Nothing has been started yet, so the intent read below can only come from the eleventh
        // press.
        assertNull(nextStarted(details));

        details.findViewById(R.id.next_card_button).performClick();
        assertTrue(details.isFinishing());
        Intent payment = nextStarted(details);
        assertEquals(PaymentModal.class.getName(), payment.getComponent().getClassName());
        assertEquals(app().getString(R.string.questions_call_source), payment.getStringExtra("call_source"));
    }

    /**
     * After purchase() on the shared database, paging has no limit. Starting at position 9
     * (10/12), two presses reach 12/12, where the next arrow hides and the screen stays open; one
     * step back shows the arrow again.
     */
    @Test
    public void aPaidUserPagesToTheLastCardWhereTheNextArrowHides() throws Exception {
        new AccessManagerService(db()).purchase();
        CardDetailsActivity details = openCard(open(openSections(), 0), 9);
        View next = details.findViewById(R.id.next_card_button);
        next.performClick();
        next.performClick();
        assertEquals("12/12", text(details, R.id.counterText));
        assertEquals(View.INVISIBLE, next.getVisibility());
        assertFalse(details.isFinishing());

        details.findViewById(R.id.previous_card_button).performClick();
        assertEquals("11/12", text(details, R.id.counterText));
        assertEquals(View.VISIBLE, next.getVisibility());
    }

    /**
     * Card position 1 is card "2". Its answer stays GONE until show-answer is pressed. The
     * language button swaps the question and answer to the EN fields and sets the country label to
     * PL; a second press brings the Polish answer back.
     */
    @Test
    public void showAnswerAndTheFlagSwitchBetweenPolishAndTheAppLanguage() throws Exception {
        CardDetailsActivity details = openCard(open(openSections(), 0), 1);
        Card card = DBUtil.getCardById(db(), "2");
        assertEquals(card.getQuestion(), text(details, R.id.card_question_text));
        assertEquals(View.GONE, details.findViewById(R.id.answer_layout).getVisibility());
        details.findViewById(R.id.button_show_answer).performClick();
        assertEquals(View.VISIBLE, details.findViewById(R.id.answer_layout).getVisibility());
        assertEquals(card.getAnswer(), text(details, R.id.answer_text));

        details.findViewById(R.id.change_language_button).performClick();
        assertEquals(card.getQuestionEN(), text(details, R.id.card_question_text));
        assertEquals(card.getAnswerEN(), text(details, R.id.answer_text));
        assertEquals(app().getString(R.string.PL), text(details, R.id.country_abbrev));
        details.findViewById(R.id.change_language_button).performClick();
        assertEquals(card.getAnswer(), text(details, R.id.answer_text));
    }

    /**
     * Card "1" has an image, so the image layout is shown, the question goes into the with-image
     * text view, and the image view holds the no_image mipmap. A tap starts the preview with the
     * card's image as "image_url", and the preview shows the same mipmap. The next card has no
     * image layout.
     */
    @Test
    public void aCardWithAnImageShowsItAndATapOpensThePreview() throws Exception {
        CardDetailsActivity details = openCard(open(openSections(), 0), 0);
        Card card = DBUtil.getCardById(db(), "1");
        assertEquals(View.VISIBLE, details.findViewById(R.id.image_layout).getVisibility());
        assertEquals(card.getQuestion(), text(details, R.id.card_question_text_with_image));
        ImageView image = details.findViewById(R.id.card_question_image);
        assertEquals(R.mipmap.no_image, shadowOf(image.getDrawable()).getCreatedFromResId());

        image.performClick();
        Intent preview = nextStarted(details);
        assertEquals(card.getImage(), preview.getStringExtra("image_url"));
        ImageView shown = ((Activity) launch(preview)).findViewById(R.id.preview_image);
        assertEquals(R.mipmap.no_image, shadowOf(shown.getDrawable()).getCreatedFromResId());

        details.findViewById(R.id.next_card_button).performClick();
        assertEquals(View.GONE, details.findViewById(R.id.image_layout).getVisibility());
    }

    /**
     * With the locale set to "ru", section titles come out in Russian. Row 1 is locked without
     * video: it shows only the lock and starts PaymentModal with the question-close call source.
     * Row 2 offers video: it first shows a CustomAlertDialog, and its neutral button starts a
     * rewarded card list with 3 cards.
     */
    @Test
    public void sectionsShowTheAppLanguageAndLockedOnesOpenPaymentOrTheVideoChoice() throws Exception {
        new PreferencesUtils(app()).setLocale("ru");
        SectionsActivity sections = openSections();
        assertEquals("История", sectionText(sections, 0, R.id.button_test));
        View culture = row(sections, 1);
        assertEquals(View.VISIBLE, culture.findViewById(R.id.lock_icon).getVisibility());
        assertEquals(View.GONE, culture.findViewById(R.id.video_icon).getVisibility());
        assertEquals(View.GONE, culture.findViewById(R.id.arrow).getVisibility());
        culture.performClick();
        Intent payment = nextStarted(sections);
        assertEquals(PaymentModal.class.getName(), payment.getComponent().getClassName());
        assertEquals(app().getString(R.string.question_close_call_source), payment.getStringExtra("call_source"));

        View symbols = row(sections, 2);
        assertEquals(View.VISIBLE, symbols.findViewById(R.id.video_icon).getVisibility());
        symbols.performClick();
        // The dialog is shown only after the main looper runs.
        idle();
        Dialog choice = ShadowDialog.getLatestDialog();
        assertTrue(choice instanceof CustomAlertDialog && choice.isShowing());
        // Nothing starts until the user chooses, which is why the intent is read only after the
        // neutral button.
        assertNull(nextStarted(sections));
        choice.findViewById(R.id.neutralButton).performClick();
        idle();
        Intent rewarded = nextStarted(sections);
        assertTrue(rewarded.getBooleanExtra("isRewarded", false));
        CardsActivity cards = launch(rewarded);
        assertEquals("Национальные символы", text(cards, R.id.header_text));
        assertEquals(3, list(cards).getCount());

        // While the reward runs, no section is locked.
        View open = row(openSections(), 2);
        assertEquals(View.GONE, open.findViewById(R.id.lock_icon).getVisibility());
        assertEquals(View.VISIBLE, open.findViewById(R.id.arrow).getVisibility());
    }

    /**
     * Marks onboarding as done, launches a new main screen, clicks the item layout of main row 1
     * and launches what it started. Because the main screen is new on every call, the sections
     * list it returns reflects the current database.
     */
    private static SectionsActivity openSections() throws Exception {
        onboarded();
        MainNewActivity main = launch(new Intent(app(), MainNewActivity.class));
        row(main, 1).findViewById(R.id.item_layout).performClick();
        return launch(nextStarted(main));
    }

    /**
     * The sections screen uses listView and the card list uses cards_list; the second is looked up
     * only when the first is absent.
     */
    private static ListView list(Activity activity) {
        ListView list = activity.findViewById(R.id.listView);
        return list != null ? list : activity.findViewById(R.id.cards_list);
    }

    /**
     * Builds a fresh row from the adapter with no view to reuse, so any position can be read
     * whether laid out or not, and clicks reach the listeners that getView set.
     */
    private static View row(Activity activity, int position) {
        ListView list = list(activity);
        return list.getAdapter().getView(position, null, list);
    }

    private static String sectionText(SectionsActivity sections, int position, int id) {
        return ((TextView) row(sections, position).findViewById(id)).getText().toString();
    }

    private static CardsActivity open(SectionsActivity sections, int position) throws Exception {
        row(sections, position).performClick();
        return launch(nextStarted(sections));
    }

    /**
     * Also checks that the row's order number is one-based (position 0 shows "1") before returning
     * the card text.
     */
    private static String cardText(CardsActivity cards, int position) {
        View row = row(cards, position);
        assertEquals(String.valueOf(position + 1), ((TextView) row.findViewById(R.id.order_number_text)).getText().toString());
        return ((TextView) row.findViewById(R.id.card_text)).getText().toString();
    }

    /**
     * The list must start the details screen for a result with request code 1; returnTo depends on
     * that pending request to deliver the result back.
     */
    private static CardDetailsActivity openCard(CardsActivity cards, int position) throws Exception {
        row(cards, position).performClick();
        assertEquals(1, shadowOf(cards).getNextStartedActivityForResult().requestCode);
        return launch(nextStarted(cards));
    }

    /** Back on the details screen: it closes and the list screen gets its result. */
    private static void returnTo(CardsActivity cards, CardDetailsActivity details) {
        // The back press must finish the details screen and set its result before that result is
        // read below.
        details.onBackPressed();
        idle();
        assertTrue(details.isFinishing());
        // Robolectric does not pass results between activities by itself, so the details screen's
        // result code and intent are handed to the list screen here; the next idle runs whatever
        // the list does with them.
        shadowOf(cards).receiveResult(new Intent(cards, CardDetailsActivity.class),
                shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        idle();
    }

    /**
     * Collects card ids in list order, so whole lists can be compared with expected ids.
     */
    private static List<Integer> ids(List<Card> cards) {
        List<Integer> ids = new ArrayList<>();
        for (Card card : cards) {
            ids.add(card.getId());
        }
        return ids;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
