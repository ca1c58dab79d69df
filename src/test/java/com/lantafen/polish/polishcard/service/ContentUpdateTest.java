/*
 * Checks under Robolectric how the app takes content from the local ContentServer. A launch brings
 * the server's newer tests, cards, legends and properties into SQLite and the shown test list,
 * while a stopped server leaves the shipped data. It also covers refilling translated columns
 * after an upgrade from version 44, fetching nothing when the stored version already equals the
 * server's, the deleted flags inside update lists, and a subscription check the server refuses.
 * One server serves the whole class through the URL system property. The test that stops it starts
 * it again on the same port, so later tests in any order still reach it.
 */
package com.lantafen.polish.polishcard.service;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static com.lantafen.polish.polishcard.AppTestSupport.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Button;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.SectionsActivity;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.database.dao.legend.LegendSectionDaoImpl;
import com.lantafen.polish.polishcard.model.cards.CardQuestions;
import com.lantafen.polish.polishcard.model.legend.Legend;
import com.lantafen.polish.polishcard.model.legend.LegendSection;
import com.lantafen.polish.polishcard.model.test.Question;
import com.lantafen.polish.polishcard.service.billing.v3.AppSubscription;
import com.lantafen.polish.polishcard.utils.ApiUtils;

import contentserver.ContentServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The content server stand-in runs for the whole class; the App of each test finds it through the
 * server URL property set before the first App is created.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentUpdateTest {
    /**
     * Shared by every test; withTheServerDownTheAppKeepsItsShippedContent replaces it with a new
     * instance, and stopServer stops whichever instance is current.
     */
    private static ContentServer server;
    /**
     * Kept so a restart can bind the same port and the URL property set in startServer stays
     * valid.
     */
    private static int port;
    /**
     * Gson parses these JSON literals leniently, so the unquoted keys and single-quoted strings in
     * the update tests are accepted.
     */
    private static final Gson GSON = new Gson();

    @BeforeClass
    public static void startServer() throws IOException {
        // Started with port 0; the port read back from the server is the one written into the URL
        // and reused on restart.
        server = ContentServer.start(0);
        port = server.getPort();
        System.setProperty(ApiUtils.SERVER_URL_PROPERTY, "http://127.0.0.1:" + port + "/");
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
        // Cleared so the local address does not stay set for other test classes run in the same
        // JVM.
        System.clearProperty(ApiUtils.SERVER_URL_PROPERTY);
    }

    @Test
    public void startingTheAppBringsTheServersNewContent() throws Exception {
        MainNewActivity main = startApp();
        // Waits up to 30 s for the update task that the launch started; true here, against false
        // when the server is down or the version is equal.
        assertTrue(app().getUpdateAsyncTask().get(30, TimeUnit.SECONDS));
        idle();

        // Four names against the three shipped: the server's data renames the second test and adds
        // a fourth.
        assertEquals(Arrays.asList("History of Poland", "Culture, traditions and holidays",
                "Geography and symbols", "Modern Poland"), testNames(main));
        SQLiteDatabase db = db();
        // The version moves from the shipped "1" to the server's "2".
        assertEquals("2", DBUtil.getPropertyByName(db, DBHelper.PROPERTY_VERSION));
        assertTrue(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_ABOUT_GENERAL_BACKGROUNDS_EN)
                .startsWith("The Polish Card is a document confirming"));
        assertEquals(3, DBUtil.getQuestionList(db, "4").size());
        // Card 15 is gone after the update, so the server's data removed it.
        assertNull(DBUtil.getCardById(db, "15"));
        // The first legend section now has two legends, the second of them with id 3.
        List<Legend> legends = new LegendSectionDaoImpl(db).getAll().get(0).getLegends();
        assertEquals(2, legends.size());
        assertEquals("Legenda o Lechu, Czechu i Rusie", legends.get(0).getTitle());
        assertEquals(Integer.valueOf(3), legends.get(1).getId());
    }

    @Test
    public void withTheServerDownTheAppKeepsItsShippedContent() throws Exception {
        // Stopped before the launch so the update cannot reach the server; the finally block
        // restarts it even if an assertion fails.
        server.stop();
        try {
            MainNewActivity main = startApp();
            // false: the task took nothing, so the shipped names and version 1 must still be
            // there.
            assertFalse(app().getUpdateAsyncTask().get(30, TimeUnit.SECONDS));
            idle();
            assertEquals(Arrays.asList("History of Poland", "Culture and traditions", "Geography and symbols"),
                    testNames(main));
            assertEquals("1", DBUtil.getPropertyByName(db(), DBHelper.PROPERTY_VERSION));
        } finally {
            // The new instance goes into the static field so stopServer stops this one and not the
            // stopped one.
            server = ContentServer.start(port);
        }
    }

    @Test
    public void anUpgradeFromVersion44FillsTheTranslatedColumnsFromTheShippedContent() {
        SQLiteDatabase db = db();
        String[][] addedInVersion46 = {
                {DBHelper.TEST_TABLE_NAME, DBHelper.TEST_NAME_ES},
                {DBHelper.TEST_TABLE_NAME, DBHelper.TEST_NAME_EN},
                {DBHelper.QUESTION_TABLE_NAME, DBHelper.QUESTION_ES},
                {DBHelper.QUESTION_TABLE_NAME, DBHelper.QUESTION_EN},
                {DBHelper.ANSWER_OPTION_TABLE_NAME, DBHelper.OPTION_ES},
                {DBHelper.ANSWER_OPTION_TABLE_NAME, DBHelper.OPTION_EN},
                {DBHelper.CARD_QUESTIONS_TABLE_NAME, DBHelper.CARD_NAME_ES},
                {DBHelper.CARD_QUESTIONS_TABLE_NAME, DBHelper.CARD_NAME_EN},
                {DBHelper.CARD_TABLE_NAME, DBHelper.CARD_QUESTION_ES},
                {DBHelper.CARD_TABLE_NAME, DBHelper.CARD_QUESTION_EN},
                {DBHelper.CARD_TABLE_NAME, DBHelper.CARD_ANSWER_ES},
                {DBHelper.CARD_TABLE_NAME, DBHelper.CARD_ANSWER_EN},
                {DBHelper.LEGEND_TABLE_NAME, DBHelper.LEGEND_TITLE_ES},
                {DBHelper.LEGEND_TABLE_NAME, DBHelper.LEGEND_TITLE_EN},
                {DBHelper.LEGEND_TABLE_NAME, DBHelper.LEGEND_CONTENT_ES},
                {DBHelper.LEGEND_TABLE_NAME, DBHelper.LEGEND_CONTENT_EN},
                {DBHelper.LEGEND_SECTION_TABLE_NAME, DBHelper.LEGEND_SECTION_NAME_R},
                {DBHelper.LEGEND_SECTION_TABLE_NAME, DBHelper.LEGEND_SECTION_NAME_ES},
                {DBHelper.LEGEND_SECTION_TABLE_NAME, DBHelper.LEGEND_SECTION_NAME_EN},
        };
        for (String[] column : addedInVersion46) {
            // Dropping the columns listed as added in version 46 leaves tables shaped like version
            // 44 before the upgrade runs.
            db.execSQL("ALTER TABLE " + column[0] + " DROP COLUMN " + column[1]);
        }
        // Runs only the upgrade step from 44 to the current version on the already open database;
        // the helper is built just to call it.
        new DBHelper(app(), "polish_card", null, DBHelper.DATABASE_VERSION).onUpgrade(db, 44, DBHelper.DATABASE_VERSION);

        // The re-added columns are filled from the shipped content, here the English test name and
        // the nameR of legend section 1.
        assertEquals("History of Poland", DBUtil.getTestName(db, "1", "en"));
        assertEquals("Легенды о начале Польши", DatabaseUtils.stringForQuery(db, "SELECT nameR FROM legend_section WHERE id = 1", null));
    }

    @Test
    public void aStoredVersionAsNewAsTheServersGetsNothing() throws Exception {
        SQLiteDatabase db = db();
        // Stored version "2" matches what the server gives in the first test, so the task must
        // return false and leave the three shipped tests.
        DBUtil.updateProperty(db, DBHelper.PROPERTY_VERSION, "2");
        assertFalse(new UpdateMaterialsAsyncTask(db).execute().get(30, TimeUnit.SECONDS));
        assertEquals(3, DBUtil.getTests(db).size());
        assertEquals("2", DBUtil.getPropertyByName(db, DBHelper.PROPERTY_VERSION));
    }

    @Test
    public void testUpdatesInsertChangeAndDeleteByTheirFlags() {
        SQLiteDatabase db = db();
        // Deletes test 1 and test 9, changes test 2, deletes question 201, sets question 202 and
        // adds question 205 with one option.
        DBUtil.updateTests(db, GSON.<List<com.lantafen.polish.polishcard.model.test.Test>>fromJson("["
                + "{id: 1, deleted: true, questions: []},"
                + "{id: 2, name: 'Kultura', nameEN: 'Culture', isLocked: 0, isVideoAccess: 0, questions: ["
                + "  {id: 201, deleted: true, answerOptions: []},"
                + "  {id: 202, question: 'Nowe?', answerOptions: [{id: 2021, option: 'Tak', isRight: 0}]},"
                + "  {id: 205, question: 'Pytanie', answerOptions: [{id: 2051, option: 'A', isRight: 1}]}]},"
                + "{id: 9, deleted: true, questions: []}]", new TypeToken<List<com.lantafen.polish.polishcard.model.test.Test>>() { }.getType()));

        // Three shipped tests minus test 1 gives 2.
        assertEquals(2, DBUtil.getTests(db).size());
        assertFalse(DBUtil.isTableRawExists(db, "test", 1));
        assertFalse(DBUtil.isTableRawExists(db, "test", 9));
        assertEquals("Culture", DBUtil.getTestName(db, "2", "en"));
        // The first remaining test is expected to be test 2, whose update sets isLocked 0.
        assertEquals(Integer.valueOf(0), DBUtil.getTests(db).get(0).getIsLocked());
        assertNull(DBUtil.getQuestion(db, "201"));
        // Option 2011 of deleted question 201 is gone too, so deleting a question also removes its
        // answer options.
        assertFalse(DBUtil.isTableRawExists(db, "answer_option", 2011));

        List<Question> questions = DBUtil.getQuestionList(db, "2");
        // Three questions remain in test 2, with 202 first and the new 205 last.
        assertEquals(3, questions.size());
        assertEquals("Nowe?", questions.get(0).getQuestionText());
        assertEquals("Tak", questions.get(0).getAnswerOptions().get(0).getOption());
        assertEquals(Integer.valueOf(0), questions.get(0).getAnswerOptions().get(0).getIsRight());
        assertEquals(Integer.valueOf(205), questions.get(2).getId());
        assertEquals(1, questions.get(2).getAnswerOptions().size());
    }

    @Test
    public void cardAndLegendUpdatesInsertChangeAndDeleteByTheirFlags() {
        SQLiteDatabase db = db();
        // Changes card 2, deletes card 12, adds card 19 in section 1, and deletes card section 2.
        DBUtil.updateCardQuestions(db, GSON.<List<CardQuestions>>fromJson("["
                + "{id: 1, name: 'Ogólne', isLocked: 0, isVideoAccess: 0, cards: ["
                + "  {id: 2, question: 'Zmienione', isStudied: 0}, {id: 12, deleted: true}, {id: 19, question: 'Nowa'}]},"
                + "{id: 2, deleted: true, cards: []}]", new TypeToken<List<CardQuestions>>() { }.getType()));
        assertEquals("Zmienione", DBUtil.getCardById(db, "2").getQuestion());
        assertNull(DBUtil.getCardById(db, "12"));
        assertEquals(12, DBUtil.getCards(db, "1").size());
        assertEquals(2, DBUtil.getCardQuestions(db).size());
        // Card 13 is absent after an update that names it nowhere, which the test ties to deleting
        // section 2 and its cards.
        assertNull(DBUtil.getCardById(db, "13"));

        // Deletes legend 3 and adds legend 8 in section 1, deletes section 2, and adds a locked
        // section 4 holding legend 9.
        new LegendSectionDaoImpl(db).update(GSON.<List<LegendSection>>fromJson("["
                + "{id: 1, name: 'Legendy', isLocked: 0, isVideoAccess: 0, legend: ["
                + "  {id: 3, deleted: true}, {id: 8, name: 'Nowa', text: 'Tekst'}]},"
                + "{id: 2, deleted: true},"
                + "{id: 4, name: 'Nowy dział', isLocked: 1, isVideoAccess: 0, legend: [{id: 9, name: 'Zamknięta'}]}]",
                new TypeToken<List<LegendSection>>() { }.getType()));
        List<LegendSection> sections = new LegendSectionDaoImpl(db).getAll();
        // Sections 1 and 4 and one other remain: 3 in all.
        assertEquals(3, sections.size());
        assertFalse(DBUtil.isTableRawExists(db, "legend_section", 2));
        // Legend 4 disappears with its deleted section 2.
        assertFalse(DBUtil.isTableRawExists(db, "legend", 4));
        assertEquals("Legendy", sections.get(0).getName());
        assertEquals(3, sections.get(0).getLegends().size());
        assertFalse(DBUtil.isTableRawExists(db, "legend", 3));
        // Legend 9 gives no isLocked of its own, yet it reads 1, the value of its new locked
        // section 4.
        assertEquals(Integer.valueOf(1), sections.get(2).getLegends().get(0).getIsLocked());
    }

    @Test
    public void theServersRefusalOfTheSubscriptionCheckEndsTheAccess() throws Exception {
        SQLiteDatabase db = db();
        long now = System.currentTimeMillis();
        // 86400000 ms is one day, so the subscription began 40 days ago.
        new AccessManagerService(db).makeSubscribe("token", String.valueOf(now - 40 * 86400000L),
                AppSubscription.SKU_SUB_ONE_MONTH_AUDIO);
        // Its end date is set to yesterday, yet isPayed stays true until the server's check ends
        // it.
        DBUtil.updateProperty(db, DBHelper.PROPERTY_DATE_END, String.valueOf(now - 86400000L));
        assertTrue(app().isPayed());

        idle();
        // Polls at most 300 times at 50 ms, about 15 s, for the background check to clear the
        // subscription.
        for (int i = 0; i < 300 && AccessManagerService.isSubbed(db); i++) {
            Thread.sleep(50);
        }
        assertFalse(AccessManagerService.isSubbed(db));
        assertFalse(app().isPayed());
    }

    private static MainNewActivity startApp() throws Exception {
        onboarded();
        // Starts the app through the package's launch intent, the same way a launcher would.
        return launch(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
    }

    /** Opens the tests list from the main screen and reads the shown names. */
    private static List<String> testNames(MainNewActivity main) throws Exception {
        ListView sections = main.findViewById(R.id.listView);
        // Row 0 of the main list is built with no view to reuse, and a click on its item layout
        // opens the tests screen.
        sections.getAdapter().getView(0, null, sections).findViewById(R.id.item_layout).performClick();
        // The intent the main screen started is launched to get the screen that lists the tests.
        Intent intent = nextStarted(main);
        SectionsActivity screen = launch(intent);
        ListView tests = screen.findViewById(R.id.listView);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < tests.getAdapter().getCount(); i++) {
            // Each row's test button shows the test's name.
            names.add(((Button) tests.getAdapter().getView(i, null, tests).findViewById(R.id.button_test)).getText().toString());
        }
        return names;
    }
}
