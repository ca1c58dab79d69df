package com.lantafen.polish.polishcard.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Build;
import android.os.SystemClock;

import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.notification.RewardNotificationReceiver;

import java.util.Date;

/**
 * Tracks rewards in the database: granting a reward stores 20 minutes, a timestamp and a higher
 * counter, and resetting zeroes the minutes. The reward video is offered when no reward was ever
 * given or 44 or more hours have passed. A one-shot alarm later fires RewardNotificationReceiver.
 */
public class RewardUtils {
    private static final long MILLISECONDS_IN_HOUR = 60 * 60 * 1000;
    private static final long MILLISECONDS_IN_DAY = 24 * MILLISECONDS_IN_HOUR;

    private static final long REWARD_INTERVAL_HOURS = 44;
    private static final long REWARD_NOTIFICATION_DELAY_HOURS = 48;

    public static final Integer REWARD_IN_MINUTES = 20;

    private static void scheduleNotification(Context context, long milliseconds) {
        Intent notificationIntent = new Intent(context, RewardNotificationReceiver.class);

        // Request code 12 with FLAG_ONE_SHOT makes the PendingIntent usable once.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 12, notificationIntent, PendingIntent.FLAG_ONE_SHOT);
        long futureInMillis = SystemClock.elapsedRealtime() + milliseconds;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // ELAPSED_REALTIME counts from boot and does not wake a sleeping device, so delivery may
        // wait until the device wakes.
        alarmManager.set(AlarmManager.ELAPSED_REALTIME, futureInMillis, pendingIntent);
    }

    public static void scheduleNotification(SQLiteDatabase db, Context context) {
        // Below Jelly Bean no notification is scheduled at all.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            int rewardNotificationCount = DBUtil.getRewardNotificationCount(db);

            // One more day per notification already sent, an hour early
            scheduleNotification(context, rewardNotificationCount * MILLISECONDS_IN_DAY + MILLISECONDS_IN_DAY - MILLISECONDS_IN_HOUR);
        }
    }

    public static void updateGetReward(SQLiteDatabase db) {
        DBUtil.updateProperty(db, "reward_remain", REWARD_IN_MINUTES.toString());
        // Stored as epoch milliseconds, which DBUtil.getLastRewardHours converts to elapsed hours.
        DBUtil.updateProperty(db, "last_reward_timestamp", String.valueOf(new Date().getTime()));
        DBUtil.increaseRewardCounter(db);
    }

    public static void resetReward(SQLiteDatabase db) {
        DBUtil.updateProperty(db, "reward_remain", "0");
    }

    public static boolean isShowRewardVideo(SQLiteDatabase db) {
        long lastRewardHour = DBUtil.getLastRewardHours(db);
        // A count of 0 allows the video at once; after that, 44 hours must pass since the last
        // reward.
        return DBUtil.getRewardCount(db) == 0 || lastRewardHour >= REWARD_INTERVAL_HOURS;
    }
}
