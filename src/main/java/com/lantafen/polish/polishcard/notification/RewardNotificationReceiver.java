/*
 * Runs when the reward alarm fires. It first counts the notification in the database. It then
 * posts one notification, tapping which opens MainNewActivity.
 */
package com.lantafen.polish.polishcard.notification;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.R;
import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.database.DBUtil;

/**
 * The alarm RewardUtils.scheduleNotification sets: tells the user that a video can be watched
 * again, and counts the notification (each one pushes the next alarm a day further).
 */
public class RewardNotificationReceiver extends BroadcastReceiver {
    private static final String CHANNEL_ID = "reward_video";
    /**
     * A fixed id makes a new notification replace an earlier one that is still shown.
     */
    private static final int NOTIFICATION_ID = 12;

    @Override
    public void onReceive(Context context, Intent intent) {
        App app = (App) context.getApplicationContext();
        // The counter is increased before the notification is built, so a failure below still
        // counts this alarm.
        DBUtil.increaseRewardNotificationCounter(app.getWritableDb());

        // Notification channels exist only from API 26; creating a channel that already exists is
        // a no-op.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    app.getString(R.string.reward_notification_channel), NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(channel);
        }

        Intent open = new Intent(app, MainNewActivity.class);
        // NEW_TASK is needed because a receiver context is not an activity.
        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // FLAG_IMMUTABLE is required for apps targeting API 31 and higher.
        PendingIntent contentIntent = PendingIntent.getActivity(app, 0, open,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(app, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(app.getString(R.string.reward_notification_title))
                .setContentText(app.getString(R.string.reward_notification_text))
                .setContentIntent(contentIntent)
                .setAutoCancel(true);
        // autoCancel removes the notification once it is tapped.
        NotificationManagerCompat.from(app).notify(NOTIFICATION_ID, builder.build());
    }
}
