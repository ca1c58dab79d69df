/*
 * Drives the tests section the way a user would under Robolectric: it launches activities through
 * AppTestSupport, taps rows and buttons, and then reads back texts, visibilities, colours and the
 * intents that were started. The private helpers at the bottom wrap the repeated steps. row builds
 * a list row straight from the adapter, pick taps one option, next taps the next button and drains
 * the main looper, and answer chains the last two once per question. Where a test checks a
 * question's text, it reads the expected text from the database through DBUtil, so the assertions
 * follow the bundled content. The listen test starts a local ContentServer and points the app at
 * it through a system property, and undoes both in a finally block.
 */
package com.lantafen.polish.polishcard.activities.test;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.lantafen.polish.polishcard.AppTestSupport;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.SectionsActivity;
import com.lantafen.polish.polishcard.adapter.AnswerOptionAdapter;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.model.test.Question;

import contentserver.ContentServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;

/**
 * The tests and the interview questions as an unpaid user meets them on the shipped content: the
 * tests list, a test answered question by question, its result, and the interview questions.
 */
@RunWith(RobolectricTestRunner.class)
public class TestsFlowTest {

    @Test
    public void freeTestWithOneWrongPickEndsOnResultNamingThatQuestion() throws Exception {
        AppTestSupport.onboarded();
        MainNewActivity main = launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Row 0 of the main list opens the tests section. nextStarted returns the intent the main
        // screen just started, and launch turns that intent into the running SectionsActivity.
        row(main.findViewById(R.id.listView), 0).findViewById(R.id.item_layout).performClick();
        SectionsActivity tests = launch(nextStarted(main));
        row(tests.findViewById(R.id.listView), 0).findViewById(R.id.button_test).performClick();
        TestActivity test = launch(nextStarted(tests));

        // Options are zero-based positions. Option 0 is the right one on every question of test 1,
        // as the all-right run below shows, so picking 1 on the second question gives exactly one
        // mistake.
        answer(test, 0, 1, 0, 0);

        // Three right out of four: 3 * 100 / 4 gives 75.
        assertEquals("75%", text(test, R.id.result_counter_text_persents));
        assertEquals("3/4", text(test, R.id.result_counter_text_stat));
        // The single wrong answer was on the second question, id 102, so only the first mistake
        // slot is filled and the second stays gone.
        assertEquals(DBUtil.getQuestion(db(), "102").getQuestionText(), text(test, R.id.mistake1));
        assertEquals(View.VISIBLE, visibility(test, R.id.mistake1));
        assertEquals(View.GONE, visibility(test, R.id.mistake2));
    }

    @Test
    public void testsListShowsNamesCountsIconsAndOpensByLock() throws Exception {
        // Opens the tests section directly through the section extra, without going through the
        // main screen.
        Intent intent = new Intent(app(), SectionsActivity.class)
                .putExtra(SectionsActivity.SECTION_EXTRA, SectionsActivity.SECTION_TESTS);
        SectionsActivity tests = launch(intent);
        ListView list = tests.findViewById(R.id.listView);

        // The three rows cover the three access cases. A free row shows only the arrow, a locked
        // row only the lock, and a locked row that a video can open shows both the lock and the
        // video icon.
        View free = row(list, 0);
        assertEquals("History of Poland", ((TextView) free.findViewById(R.id.button_test)).getText().toString());
        assertEquals("4", ((TextView) free.findViewById(R.id.questions_count)).getText().toString());
        assertIcons(free, View.GONE, View.GONE, View.VISIBLE);
        View locked = row(list, 1);
        assertEquals("3", ((TextView) locked.findViewById(R.id.questions_count)).getText().toString());
        assertIcons(locked, View.VISIBLE, View.GONE, View.GONE);
        View video = row(list, 2);
        assertIcons(video, View.VISIBLE, View.VISIBLE, View.GONE);

        // The free row's title button starts TestActivity and passes the test's id as the int
        // extra "testId".
        free.findViewById(R.id.button_test).performClick();
        Intent opened = nextStarted(tests);
        assertEquals(TestActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("testId", 0));
        // The locked row is tapped on the row itself, and it leads to the payment screen instead
        // of the test.
        locked.performClick();
        assertEquals(PaymentModal.class.getName(), nextStarted(tests).getComponent().getClassName());
        video.findViewById(R.id.button_test).performClick();
        // idle lets the dialog be shown before it is checked. A null from nextStarted means the
        // video row started no activity and only opened the dialog.
        idle();
        assertNull(nextStarted(tests));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A test at or above 90% has no mistakes to show; all wrong shows only the first three. */
    @Test
    public void resultGivesPercentSummaryAndAtMostThreeMistakes() throws Exception {
        // Each run gets a fresh activity for the same test 1. Four right answers give 100%, the
        // excellent summary, and no mistakes heading or slots at all.
        TestActivity allRight = launch(testIntent(1));
        answer(allRight, 0, 0, 0, 0);
        assertEquals("100%", text(allRight, R.id.result_counter_text_persents));
        assertEquals("4/4", text(allRight, R.id.result_counter_text_stat));
        assertEquals(allRight.getString(R.string.test_summary_excellent), text(allRight, R.id.result_text));
        for (int id : new int[]{R.id.mistakes_text, R.id.mistake1, R.id.mistake2, R.id.mistake3}) {
            assertEquals(View.GONE, visibility(allRight, id));
        }

        TestActivity allWrong = launch(testIntent(1));
        // Option 2 is wrong on every question, so all four answers miss. There are only three
        // slots, so mistake1 and mistake3 hold the first and third questions and the fourth has
        // nowhere to be shown.
        answer(allWrong, 2, 2, 2, 2);
        assertEquals("0%", text(allWrong, R.id.result_counter_text_persents));
        assertEquals("0/4", text(allWrong, R.id.result_counter_text_stat));
        assertEquals(allWrong.getString(R.string.test_summary_low), text(allWrong, R.id.result_text));
        assertEquals(DBUtil.getQuestion(db(), "101").getQuestionText(), text(allWrong, R.id.mistake1));
        assertEquals(DBUtil.getQuestion(db(), "103").getQuestionText(), text(allWrong, R.id.mistake3));
    }

    @Test
    public void firstPickColoursRightAndWrongAndLocksTheList() throws Exception {
        TestActivity test = launch(testIntent(1));
        ListView list = test.findViewById(R.id.answers_list);
        View next = test.findViewById(R.id.next_button);
        // The next button stays invisible until an option has been picked.
        assertEquals(View.INVISIBLE, next.getVisibility());
        // Picks a wrong option. Afterwards the right row is coloured too, so the user sees which
        // answer was correct.
        pick(test, 1);
        AnswerOptionAdapter adapter = (AnswerOptionAdapter) list.getAdapter();
        assertFalse(adapter.isRight);
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(ContextCompat.getColor(test, R.color.rightAnswer),
                ((ColorDrawable) list.getChildAt(0).getBackground()).getColor());
        assertEquals(ContextCompat.getColor(test, R.color.wrongAnswer),
                ((ColorDrawable) list.getChildAt(1).getBackground()).getColor());
        // The lock works at two levels: the adapter reports the row as disabled, and the row's own
        // button is disabled as well.
        assertFalse(adapter.isEnabled(0));
        assertFalse(list.getChildAt(0).findViewById(R.id.answerOptionButton).isEnabled());
        // A second pick, even the right one, changes nothing.
        pick(test, 0);
        // isRight still being false shows that the first pick is final.
        assertFalse(adapter.isRight);
    }

    @Test
    public void languageToggleSwitchesQuestionAndOptionsAndBack() throws Exception {
        // Test 3 opens on question 301 in Polish. The toggle's label shows the language it will
        // switch to, so it reads "EN" while Polish is shown.
        TestActivity test = launch(testIntent(3));
        Question question = DBUtil.getQuestion(db(), "301");
        ListView list = test.findViewById(R.id.answers_list);
        assertEquals("Wisła", optionText(list, 0));
        assertEquals("EN", text(test, R.id.country_abbrev));

        test.findViewById(R.id.change_language_button).performClick();
        // idle lets the rebound question and options reach the views before they are read.
        idle();
        assertEquals(question.getQuestionTextEN(), text(test, R.id.question_text));
        assertEquals("Vistula", optionText(list, 0));
        assertEquals("PL", text(test, R.id.country_abbrev));

        test.findViewById(R.id.change_language_button).performClick();
        idle();
        // A second tap restores the Polish texts, so the toggle only flips between the two
        // languages.
        assertEquals("Wisła", optionText(list, 0));
    }

    @Test
    public void interviewQuestionsAreReadOneAfterAnother() throws Exception {
        // Without a "testId" extra the activity runs the interview questions. The interview
        // controls show, the answer list is gone, and the question text is hidden until it is
        // read.
        TestActivity interview = launch(new Intent(app(), TestActivity.class));
        TextView question = interview.findViewById(R.id.question_text);
        assertEquals(View.VISIBLE, visibility(interview, R.id.interview_layout));
        assertEquals(View.GONE, visibility(interview, R.id.answers_list));
        assertEquals(View.GONE, question.getVisibility());

        // Tapping read reveals the text of the first interview question, id 901.
        interview.findViewById(R.id.read_layout).performClick();
        idle();
        assertEquals(View.VISIBLE, question.getVisibility());
        assertEquals(DBUtil.getQuestion(db(), "901").getQuestionText(), question.getText().toString());

        // Going on hides the text again and moves to question 902, which appears only after
        // another tap on read.
        next(interview);
        assertEquals(View.GONE, question.getVisibility());
        interview.findViewById(R.id.read_layout).performClick();
        idle();
        assertEquals(DBUtil.getQuestion(db(), "902").getQuestionText(), question.getText().toString());
    }

    @Test
    public void listenDownloadsThenPlaysTheQuestionAudio() throws Exception {
        // Port 0 lets the system pick a free port, and getPort returns the one actually bound. The
        // property then sends the question audio download to this local server.
        ContentServer server = ContentServer.start(0);
        System.setProperty("polishcard.server.url", "http://127.0.0.1:" + server.getPort() + "/");
        try {
            // ShadowMediaPlayer only prepares a data source that has media info registered for it,
            // so the path where the downloaded file is expected to land gets a 1000 ms clip.
            String file = new File(app().getFilesDir(), "question_901.wav").getAbsolutePath();
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file), new ShadowMediaPlayer.MediaInfo(1000, 0));
            TestActivity interview = launch(new Intent(app(), TestActivity.class));
            View speaker = interview.findViewById(R.id.speaker_icon);
            interview.findViewById(R.id.listen_layout).performClick();
            // The download finishes off the main thread, so the loop polls up to 100 times at 50
            // ms, about 5 seconds, and runs the posted main-thread work between checks. Full alpha
            // on the speaker marks the audio as ready.
            for (int i = 0; i < 100 && speaker.getAlpha() < 1f; i++) {
                Thread.sleep(50);
                idle();
            }
            assertEquals(1f, speaker.getAlpha(), 0f);
            next(interview);
            // Moving to the next question dims the speaker back to half alpha.
            assertEquals(0.5f, speaker.getAlpha(), 0f);
        } finally {
            // Both the server and the property are undone in finally, so they do not leak into
            // later tests even if an assertion fails.
            server.stop();
            System.clearProperty("polishcard.server.url");
        }
    }

    @Test
    public void questionListOfATestOrOfTheInterview() {
        // Test id "1" has four questions starting at 101, and its fourth has three options.
        ArrayList<Question> test = DBUtil.getQuestionList(db(), "1");
        assertEquals(4, test.size());
        assertEquals(101, (int) test.get(0).getId());
        assertEquals(3, test.get(3).getAnswerOptions().size());
        // A null test id returns the interview questions: four of them, ending at 904, with no
        // answer options.
        ArrayList<Question> interview = DBUtil.getQuestionList(db(), null);
        assertEquals(4, interview.size());
        assertEquals(904, (int) interview.get(3).getId());
        assertTrue(interview.get(0).getAnswerOptions().isEmpty());
        // An unknown test id gives an empty list rather than null.
        assertTrue(DBUtil.getQuestionList(db(), "99").isEmpty());
    }

    private static Intent testIntent(int testId) {
        // The same int extra "testId" that the tests list sends, as checked in the list test.
        return new Intent(app(), TestActivity.class).putExtra("testId", testId);
    }

    private static View row(ListView list, int position) {
        // A null convertView makes the adapter inflate a fresh row, so this works even when the
        // list has not laid out its children.
        return list.getAdapter().getView(position, null, list);
    }

    /** Picks the given option of each question in turn and goes on. */
    private static void answer(TestActivity test, int... options) {
        // Each pick is followed by next, which drains the looper, so after the last option the
        // result screen is showing.
        for (int option : options) {
            pick(test, option);
            next(test);
        }
    }

    private static void pick(TestActivity test, int option) {
        ListView list = test.findViewById(R.id.answers_list);
        // getChildAt counts only the attached rows from the first visible one, so this relies on
        // the options list having been laid out and not scrolled.
        list.getChildAt(option).findViewById(R.id.answerOptionButton).performClick();
    }

    private static void next(TestActivity test) {
        test.findViewById(R.id.next_button).performClick();
        // Draining the looper after the tap lets the next question or the result be bound before
        // the caller reads any view.
        idle();
    }

    private static String optionText(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.answerOptionButton)).getText().toString();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static void assertIcons(View row, int lock, int video, int arrow) {
        // The expected visibilities are given in this order: lock, video, arrow.
        assertEquals(lock, row.findViewById(R.id.lock_icon).getVisibility());
        assertEquals(video, row.findViewById(R.id.video_icon).getVisibility());
        assertEquals(arrow, row.findViewById(R.id.arrow).getVisibility());
    }
}
