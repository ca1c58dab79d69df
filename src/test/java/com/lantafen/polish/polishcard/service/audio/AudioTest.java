/*
 * Tests audio download and playback for cards, legends and questions against a ContentServer
 * started for each test. Setup sends every AsyncTask into the background list instead of running
 * it, and records each ShadowMediaPlayer as it is created. Because of this, runBackground decides
 * when downloads happen relative to taps, and assertPlaying checks the newest player. audioFile
 * gives the path where a file is expected to be stored and registers that path with
 * ShadowMediaPlayer so a player can start on it. column and setColumn read and write single cells.
 * Access is also covered: a SKU without audio turns the speaker into an upgrade, and the main
 * screen's bulk download dialog fills every missing file.
 */
package com.lantafen.polish.polishcard.service.audio;

import static com.lantafen.polish.polishcard.AppTestSupport.app;
import static com.lantafen.polish.polishcard.AppTestSupport.db;
import static com.lantafen.polish.polishcard.AppTestSupport.idle;
import static com.lantafen.polish.polishcard.AppTestSupport.launch;
import static com.lantafen.polish.polishcard.AppTestSupport.nextStarted;
import static com.lantafen.polish.polishcard.AppTestSupport.onboarded;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.CardDetailsActivity;
import com.lantafen.polish.polishcard.activities.CardsActivity;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.legends.LegendActivity;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.service.billing.v3.AppSubscription;
import com.lantafen.polish.polishcard.utils.ApiUtils;

import contentserver.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Audio of cards, legends and questions from the content server stand-in, played through
 * MediaPlayerSingleton. Background work is queued and run by the test, so a tap can come before or
 * after a download.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    private ContentServer server;
    /**
     * Queued work from AsyncTasks, run first in, first out by runBackground.
     */
    private final List<Runnable> background = new ArrayList<>();
    /**
     * Every player made during the test, in creation order, so index 0 is the first player.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        server = ContentServer.start(0);
        System.setProperty(ApiUtils.SERVER_URL_PROPERTY, "http://127.0.0.1:" + server.getPort() + "/");
        // From here on, AsyncTask work waits in the background list instead of running on an
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty(ApiUtils.SERVER_URL_PROPERTY);
    }

    @Test
    public void aCardsQuestionAudioDownloadsIsStoredAndPlays() throws Exception {
        // Full access is granted so the speakers play instead of opening the payment screen.
        new AccessManagerService(db()).purchase();
        // The paths are registered before the card opens, so the players created later accept
        // them.
        String question = audioFile("card_2_question.wav");
        String question75 = audioFile("card_2_question_75.wav");
        // Opening the card queues its audio download; nothing runs until runBackground.
        CardDetailsActivity details = openCard(2);
        runBackground();
        assertEquals(question, column("card", 2, "card_audio_question_path"));
        assertEquals(question75, column("card", 2, "card_audio_question_75_path"));
        // The stored file has the same length as the server's source file under
        // stubs/server-content.
        assertEquals(new File("stubs/server-content/audio/card_2_question.wav").length(), new File(question).length());

        View slow = speaker(details, R.id.speaker_75_layout);
        // The slow speaker stays hidden until the normal speed has been played.
        assertEquals(View.GONE, slow.getVisibility());
        speaker(details, R.id.speaker_background_layout).performClick();
        assertPlaying(question);
        assertEquals(View.VISIBLE, slow.getVisibility());
        slow.performClick();
        assertPlaying(question75);
        // Starting the slow file released the first player, so only the newest player stays alive.
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void theSlowSpeakerWaitsForItsOwnFileAndAFinishedPlayerIsReleased() throws Exception {
        new AccessManagerService(db()).purchase();
        String question = audioFile("card_2_question.wav");
        String question75 = audioFile("card_2_question_75.wav");
        // Only the normal-speed path is stored, and no background work has run, so the 75 file is
        // not there yet.
        setColumn("card", 2, "card_audio_question_path", question);
        CardDetailsActivity details = openCard(2);
        speaker(details, R.id.speaker_background_layout).performClick();
        assertPlaying(question);
        speaker(details, R.id.speaker_75_layout).performClick();
        // A tap before the slow file exists shows a loading toast and creates no player.
        assertEquals(app().getString(R.string.loading_please_wait), ShadowToast.getTextOfLatestToast());
        assertEquals(1, players.size());

        // Two seconds of looper time outlast the 1000 ms duration that audioFile registered, so
        // the first player has finished and is stopped but not yet released.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(ShadowMediaPlayer.State.STOPPED, players.get(0).getState());
        runBackground();
        speaker(details, R.id.speaker_75_layout).performClick();
        // After the download, the same tap plays the slow file and releases the first player.
        assertPlaying(question75);
        assertEquals(ShadowMediaPlayer.State.END, players.get(0).getState());
    }

    @Test
    public void aTapBeforeTheAudioIsTherePlaysItOnceLoadedOrToastsOfflineOrOnFailure() throws Exception {
        new AccessManagerService(db()).purchase();
        String question = audioFile("card_3_question.wav");
        speaker(openCard(3), R.id.speaker_background_layout).performClick();
        // A tap before the download creates no player; the file starts once runBackground has
        // stored it.
        assertTrue(players.isEmpty());
        runBackground();
        assertPlaying(question);

        ConnectivityManager connectivity = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // A null active network makes the app count as offline: nothing is queued and the
        // no-internet toast shows.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        speaker(openCard(4), R.id.speaker_background_layout).performClick();
        assertTrue(background.isEmpty());
        assertEquals(app().getString(R.string.material_not_loaded_no_internet), ShadowToast.getTextOfLatestToast());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // The network is back but the server is gone, so the download fails. The failure toast
        // shows, no second player appears, and the path stays null.
        server.stop();
        speaker(openCard(4), R.id.speaker_background_layout).performClick();
        runBackground();
        assertEquals(app().getString(R.string.failed_load_audio_material), ShadowToast.getTextOfLatestToast());
        assertEquals(1, players.size());
        assertNull(column("card", 4, "card_audio_question_path"));
    }

    @Test
    public void withoutAnAudioSkuTheSpeakerOpensThePaymentScreenAsAnUpgrade() throws Exception {
        String now = String.valueOf(System.currentTimeMillis());
        // A one-month SKU without audio, starting now.
        new AccessManagerService(db()).makeSubscribe("token", now, AppSubscription.SKU_SUB_ONE_MONTH);
        CardDetailsActivity details = openCard(2);
        runBackground();
        // The speaker takes no clicks then: a tap on it reaches the fragment's whole view.
        ((ViewGroup) details.findViewById(R.id.play_question_fragment)).getChildAt(0).performClick();
        // The payment screen opens as an upgrade with the voice-acting call source.
        Intent payment = nextStarted(details);
        assertTrue(payment.getBooleanExtra("is_upgrade", false));
        assertEquals(app().getString(R.string.voice_acting_call_source), payment.getStringExtra("call_source"));

        String question = audioFile("card_2_question.wav");
        // No runBackground is needed before this tap: card 2's question audio was already stored
        // by the earlier run.
        new AccessManagerService(db()).makeSubscribe("token", now, AppSubscription.SKU_SUB_ONE_MONTH_AUDIO);
        speaker(openCard(2), R.id.speaker_background_layout).performClick();
        assertPlaying(question);
    }

    @Test
    public void aLegendsAudioDownloadsIntoItsRowAndPlays() throws Exception {
        new AccessManagerService(db()).purchase();
        String path = audioFile("legend_1.wav");
        Intent intent = new Intent(app(), LegendActivity.class);
        // The legend screen is opened directly with legend id 1.
        intent.putExtra(LegendActivity.LEGEND_ID_EXTRA, 1);
        LegendActivity legend = launch(intent);
        runBackground();
        assertEquals(path, column("legend", 1, "polly_audio_path"));
        legend.findViewById(R.id.play_fragment).findViewById(R.id.speaker_background_layout).performClick();
        assertPlaying(path);
    }

    @Test
    public void theTasksSendOneWhenStoredAndZeroWhenAFileOrTheAudioIsMissing() throws Exception {
        List<Integer> messages = new ArrayList<>();
        // Collects each message's what value in arrival order on the main looper.
        Handler handler = new Handler(Looper.getMainLooper(), message -> messages.add(message.what));
        File filesDir = app().getFilesDir();
        // Four tasks are queued: card 5 and question 101 have all their sources, card 6 has one
        // source pointing at a missing file, and card 7 has no audio, giving the messages 1, 1, 0,
        // 0.
        new LoadCardAudioAsyncTask(db(), handler, filesDir, 5).execute();
        new LoadPollyAudioAsyncTask(db(), handler, filesDir, DBHelper.QUESTION_TABLE_NAME, 101).execute();
        setColumn("card", 6, "card_audio_answer", "audio/none.wav");
        new LoadCardAudioAsyncTask(db(), handler, filesDir, 6).execute();
        // The first entry of each pair is a source column; nulling all of them leaves card 7 with
        // no audio.
        for (String[] pair : LoadCardAudioAsyncTask.CARD_AUDIO_COLUMNS) {
            setColumn("card", 7, pair[0], null);
        }
        new LoadCardAudioAsyncTask(db(), handler, filesDir, 7).execute();
        runBackground();

        assertEquals(Arrays.asList(1, 1, 0, 0), messages);
        assertEquals(audioFile("card_5_answer_75.wav"), column("card", 5, "card_audio_answer_75_path"));
        assertEquals(audioFile("question_101_75.wav"), column("question", 101, "polly_audio_75_path"));
        // The files that came are kept; the missing one stays to fetch.
        assertEquals(audioFile("card_6_question.wav"), column("card", 6, "card_audio_question_path"));
        // The answer column pointed at a missing file, so its path stays null.
        assertNull(column("card", 6, "card_audio_answer_path"));
    }

    @Test
    public void theBulkUpdateBringsEveryMissingFileWithProgressTo100() throws Exception {
        new AccessManagerService(db()).purchase();
        int total = DBUtil.getFilesNumberForDownload(db());
        // The count of files still to fetch; the progress bar's maximum must equal it, one step
        // per file.
        assertEquals(14 * 2 + 18 * 4 + 7 * 2, total);
        Dialog progress = startBulkUpdate();
        ProgressBar bar = progress.findViewById(R.id.progressBar);
        TextView percent = progress.findViewById(R.id.progress_text);
        assertEquals(total, bar.getMax());
        runBackground();

        assertEquals(total, bar.getProgress());
        assertEquals("100%", percent.getText().toString());
        // When the last file is done, the dialog is gone, the audio-loaded property is "true" and
        // no file is left to fetch.
        assertFalse(progress.isShowing());
        assertEquals("true", DBUtil.getPropertyByName(db(), DBHelper.PROPERTY_AUDIO_LOADED));
        assertEquals(Integer.valueOf(0), DBUtil.getFilesNumberForDownload(db()));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "card", "card_audio_answer_75_path IS NULL"));
        assertEquals(0, DatabaseUtils.queryNumEntries(db(), "legend", "polly_audio_75_path IS NULL"));
        assertTrue(new File(audioFile("question_904_75.wav")).isFile());
    }

    @Test
    public void onlyRowsWithoutAStoredPathCountAndAFailedFileKeepsTheOfferOpen() throws Exception {
        new AccessManagerService(db()).purchase();
        int total = DBUtil.getFilesNumberForDownload(db());
        setColumn("question", 101, "polly_audio_path", "/stored/question_101.wav");
        setColumn("card", 1, "card_audio_question_path", "/stored/card_1_question.wav");
        setColumn("legend", 1, "polly_audio_path", "");
        // Storing only one path drops 2 for question 101 and 4 for card 1, so a row counts all its
        // files only while that path is null; the empty legend path still counts.
        assertEquals(total - 2 - 4, (int) DBUtil.getFilesNumberForDownload(db()));

        // Question 102's source points at a missing file, so its download fails.
        setColumn("question", 102, "polly_audio", "audio/none.wav");
        ProgressBar bar = startBulkUpdate().findViewById(R.id.progressBar);
        runBackground();
        // Progress still reaches the maximum even though a file failed.
        assertEquals(bar.getMax(), bar.getProgress());
        assertEquals(app().getString(R.string.failed_load_audio_material), ShadowToast.getTextOfLatestToast());
        assertEquals("false", DBUtil.getPropertyByName(db(), DBHelper.PROPERTY_AUDIO_LOADED));
        assertEquals("/stored/question_101.wav", column("question", 101, "polly_audio_path"));
        // The empty legend path counted as missing and is filled, while question 101's stored path
        // is left as it was.
        assertEquals(audioFile("legend_1.wav"), column("legend", 1, "polly_audio_path"));
        // Two files stay missing after the failure.
        assertEquals(Integer.valueOf(2), DBUtil.getFilesNumberForDownload(db()));

        MainNewActivity again = launch(new Intent(app(), MainNewActivity.class));
        // With audio not fully loaded, a new main screen offers the download again.
        assertNotNull(again.getSupportFragmentManager().findFragmentByTag("update_audio_dialog"));
    }

    /** The main screen's audio offer answered yes; returns the progress dialog. */
    private Dialog startBulkUpdate() throws Exception {
        onboarded();
        MainNewActivity main = launch(new Intent(app(), MainNewActivity.class));
        // The offer dialog fragment is looked up by tag, and its positive button starts the
        // download.
        DialogFragment offer = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("update_audio_dialog");
        ((AlertDialog) offer.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // The progress dialog fragment is looked up by its own tag after idle() has handled the
        // click.
        return ((DialogFragment) main.getSupportFragmentManager().findFragmentByTag("progress_audio_dialog")).getDialog();
    }

    /** Opens the History section's card with this id from its list. */
    private static CardDetailsActivity openCard(int cardId) throws Exception {
        Intent intent = new Intent(app(), CardsActivity.class);
        // Card section 1 is the one named History here.
        intent.putExtra("cardQuestionsId", 1);
        intent.putExtra("cardName", "History");
        CardsActivity cards = launch(intent);
        ListView list = cards.findViewById(R.id.cards_list);
        // Position is the id minus 1, which holds only while section 1 lists cards 1, 2, 3 and so
        // on in order.
        list.getAdapter().getView(cardId - 1, null, list).performClick();
        return launch(nextStarted(cards));
    }

    private static View speaker(CardDetailsActivity details, int id) {
        return details.findViewById(R.id.play_question_fragment).findViewById(id);
    }

    /** Runs the queued background work on this thread, then what its results post. */
    private void runBackground() {
        // Idling first lets posted work queue its tasks. Idling after each task delivers that
        // task's results, which may queue more work for the loop to pick up.
        idle();
        while (!background.isEmpty()) {
            background.remove(0).run();
            idle();
        }
    }

    private void assertPlaying(String path) {
        // Always the newest player; earlier ones are checked through players.get(0).
        ShadowMediaPlayer player = players.get(players.size() - 1);
        assertEquals(DataSource.toDataSource(path), player.getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, player.getState());
    }

    /** The file's place in the app's files, made known to ShadowMediaPlayer. */
    private static String audioFile(String name) {
        String path = new File(app().getFilesDir(), name).getAbsolutePath();
        // ShadowMediaPlayer needs media info for a source before it can be set; this one lasts
        // 1000 ms with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return path;
    }

    private static String column(String table, int id, String column) {
        return DatabaseUtils.stringForQuery(db(), "SELECT " + column + " FROM " + table + " WHERE id = " + id, null);
    }

    private static void setColumn(String table, int id, String column, String value) {
        // The value is bound as a parameter, so null stores SQL NULL and text needs no quoting.
        db().execSQL("UPDATE " + table + " SET " + column + " = ? WHERE id = " + id, new Object[]{value});
    }
}
