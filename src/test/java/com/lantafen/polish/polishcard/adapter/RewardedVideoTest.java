/*
 * Tests rewarded video access in Robolectric. A tap on a locked item with video access opens a
 * dialog, and its neutral button grants the reward. From then on, the reward minutes stored in the
 * database keep app().isPayed() true until they run out and resetReward clears them. The time
 * rules are tested by writing past dates and minute counts into the database with DBUtil, then
 * running again the code that reads them: reopening a section, or calling app().onCreate(). The
 * alarm test takes the alarm the app has already scheduled from the ShadowAlarmManager queue and
 * fires it directly rather than waiting for it.
 */
package com.lantafen.polish.polishcard.adapter;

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
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.CardDetailsActivity;
import com.lantafen.polish.polishcard.activities.CardsActivity;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.activities.SectionsActivity;
import com.lantafen.polish.polishcard.activities.legends.LegendActivity;
import com.lantafen.polish.polishcard.activities.legends.LegendThemesActivity;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.modal.PaymentModal;
import com.lantafen.polish.polishcard.modal.SaleModal;
import com.lantafen.polish.polishcard.notification.RewardNotificationReceiver;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.utils.ExtrasUtil;
import com.lantafen.polish.polishcard.utils.RewardUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;

/**
 * A locked item with video access opened for a while by a rewarded video, the reward's countdown
 * and the alarm that tells the user a new video may be watched.
 */
@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {
    /**
     * Milliseconds in an hour, used for the offsets from now below.
     */
    private static final long HOUR = 60 * 60 * 1000L;

    @Test
    public void aWatchedVideoOpensTheLockedSectionAndPremiumUntilTheCountdownEnds() throws Exception {
        onboarded();
        SectionsActivity sections = launch(sectionsIntent(SectionsActivity.SECTION_CARDS));
        ((ListView) sections.findViewById(R.id.listView)).getChildAt(2).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The neutral button is the watch-video choice. The idle after it lets the reward flow
        // finish and start the section.
        dialog.findViewById(R.id.neutralButton).performClick();
        idle();

        Intent cardsIntent = nextStarted(sections);
        assertEquals(CardsActivity.class.getName(), cardsIntent.getComponent().getClassName());
        // The rewarded section opens with its id, 3, and the "isRewarded" flag set.
        assertEquals(3, cardsIntent.getIntExtra("cardQuestionsId", 0));
        assertTrue(cardsIntent.getBooleanExtra("isRewarded", false));
        CardsActivity rewarded = launch(cardsIntent);
        assertEquals(3, ((ListView) rewarded.findViewById(R.id.cards_list)).getAdapter().getCount());
        // Right after watching, the full reward length is stored, and those remaining minutes
        // alone are enough to make the user count as paid.
        assertEquals(RewardUtils.REWARD_IN_MINUTES, DBUtil.getRewardRemain(db()));
        assertTrue(app().isPayed());

        // While the reward lasts, the eleventh card of the first section opens.
        SectionsActivity again = launch(sectionsIntent(SectionsActivity.SECTION_CARDS));
        ListView sectionList = again.findViewById(R.id.listView);
        // While the reward lasts, the rewarded section shows no lock in the list.
        assertEquals(View.GONE, sectionList.getChildAt(2).findViewById(R.id.lock_icon).getVisibility());
        sectionList.getChildAt(0).performClick();
        CardsActivity cards = launch(nextStarted(again));
        ListView cardList = cards.findViewById(R.id.cards_list);
        // Position 10 is the eleventh card. It opens and stays open, and it redirects nowhere.
        cardList.getAdapter().getView(10, null, cardList).performClick();
        CardDetailsActivity eleventh = launch(nextStarted(cards));
        assertFalse(eleventh.isFinishing());
        assertNull(nextStarted(eleventh));

        // What the countdown runs: a minute off each minute, then the reset and the main screen.
        for (int minute = 1; minute < RewardUtils.REWARD_IN_MINUTES; minute++) {
            DBUtil.decreaseRewardRemain(db());
        }
        assertTrue(app().isPayed());
        DBUtil.decreaseRewardRemain(db());
        // Once the minutes are used up, resetReward is the step that ends the paid state.
        RewardUtils.resetReward(db());
        assertFalse(app().isPayed());
        // Starts the main screen as the expiry path does: a cleared task with REWARD_EXPIRED set.
        // It answers by starting the sale screen.
        MainNewActivity main = launch(new Intent(app(), MainNewActivity.class)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK)
                .putExtra(ExtrasUtil.REWARD_EXPIRED, true));
        assertEquals(SaleModal.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void theVideoIsOfferedAgainOnlyWhenTheIntervalHasPassed() throws Exception {
        onboarded();
        // One reward already counted, the last one 43 h 59 min ago. The dialog hides the video
        // choice and shows only the plain locked message.
        DBUtil.increaseRewardCounter(db());
        DBUtil.updateLastRewardDate(db(), new Date(System.currentTimeMillis() - 43 * HOUR - 59 * 60 * 1000L));
        SectionsActivity sections = openLockedLegendSection();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.neutralButton).getVisibility());
        assertEquals(app().getString(R.string.locked_dialog_message),
                ((TextView) dialog.findViewById(R.id.messageTextView)).getText().toString());
        // The positive button leads to payment and tags the call source as "CommonItemAdapter".
        dialog.findViewById(R.id.positiveButton).performClick();
        Intent payment = nextStarted(sections);
        assertEquals(PaymentModal.class.getName(), payment.getComponent().getClassName());
        assertEquals("CommonItemAdapter", payment.getStringExtra("call_source"));

        // At 44 h 1 min the video is offered again, so the required interval ends between these
        // two offsets.
        DBUtil.updateLastRewardDate(db(), new Date(System.currentTimeMillis() - 44 * HOUR - 60 * 1000L));
        sections = openLockedLegendSection();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.neutralButton).getVisibility());
        dialog.findViewById(R.id.neutralButton).performClick();
        idle();

        // The rewarded section opens its locked legends and passes the reward on to each.
        LegendThemesActivity themes = launch(nextStarted(sections));
        ListView legends = themes.findViewById(R.id.legendsListView);
        // The first legend of the rewarded section shows no lock.
        assertEquals(View.GONE, legends.getChildAt(0).findViewById(R.id.lock_icon).getVisibility());
        legends.getChildAt(0).performClick();
        Intent legend = nextStarted(themes);
        assertEquals(LegendActivity.class.getName(), legend.getComponent().getClassName());
        assertTrue(legend.getBooleanExtra("isRewarded", false));
        // Watching the second video raised the reward counter from 1 to 2.
        assertEquals(2, (int) DBUtil.getRewardCount(db()));
    }

    @Test
    public void theAppStartResumesARunningRewardAndResetsAStaleOne() {
        // A reward that started just now keeps its 7 minutes and the paid state.
        startWithReward(7, 0);
        assertEquals(7, (int) DBUtil.getRewardRemain(db()));
        assertTrue(app().isPayed());
        // The last reward counts as running through its second hour.
        startWithReward(7, HOUR + 30 * 60 * 1000L);
        assertEquals(7, (int) DBUtil.getRewardRemain(db()));
        // Started two hours ago, the reward is treated as stale: the minutes are set to 0 and the
        // user is no longer paid.
        startWithReward(7, 2 * HOUR);
        assertEquals(0, (int) DBUtil.getRewardRemain(db()));
        assertFalse(app().isPayed());
        // A paying user's reward state is left alone.
        new AccessManagerService(db()).purchase();
        // After a purchase, even a reward from five hours ago keeps its 7 minutes.
        startWithReward(7, 5 * HOUR);
        assertEquals(7, (int) DBUtil.getRewardRemain(db()));
    }

    @Test
    public void theRewardAlarmCountsItselfAndPostsANotificationThatOpensTheApp() {
        // The test sets up no alarm of its own. The one it finds was already scheduled by the app
        // and targets RewardNotificationReceiver.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertEquals(RewardNotificationReceiver.class.getName(),
                shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
        // No notification sent yet: a day, an hour early.
        assertEquals(SystemClock.elapsedRealtime() + 23 * HOUR, alarm.getTriggerAtMs(), 1000);

        // fireAlarm delivers the alarm's broadcast, and idle runs the receiver. It counts one
        // notification and posts it with the reward title and a content intent that opens the main
        // screen.
        alarms.fireAlarm(alarm);
        idle();
        assertEquals(1, (int) DBUtil.getRewardNotificationCount(db()));
        NotificationManager manager = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals(app().getString(R.string.reward_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(MainNewActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The next alarm comes a day later.
        RewardUtils.scheduleNotification(db(), app());
        assertEquals(SystemClock.elapsedRealtime() + 47 * HOUR, alarms.peekNextScheduledAlarm().getTriggerAtMs(), 1000);
    }

    private static Intent sectionsIntent(String section) {
        return new Intent(app(), SectionsActivity.class).putExtra(SectionsActivity.SECTION_EXTRA, section);
    }

    /** Taps the locked legend section with video access, which opens the choice dialog. */
    private static SectionsActivity openLockedLegendSection() throws Exception {
        // Position 2 of the legends section is the locked item with video access. The activity is
        // returned so the caller can read the intent it starts.
        SectionsActivity sections = launch(sectionsIntent(SectionsActivity.SECTION_LEGENDS));
        ((ListView) sections.findViewById(R.id.listView)).getChildAt(2).performClick();
        idle();
        return sections;
    }

    /** Stores a reward started the given time ago with minutes left, then starts the app again. */
    private static void startWithReward(int minutesLeft, long startedAgo) {
        DBUtil.updateProperty(db(), "reward_remain", String.valueOf(minutesLeft));
        DBUtil.updateLastRewardDate(db(), new Date(System.currentTimeMillis() - startedAgo));
        // Runs the application's startup again on the same instance, so it reads the reward state
        // just written.
        app().onCreate();
    }
}
