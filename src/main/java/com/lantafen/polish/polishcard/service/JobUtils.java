package com.lantafen.polish.polishcard.service;

import android.os.Bundle;

import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.Job;
import com.firebase.jobdispatcher.Trigger;
import com.google.firebase.analytics.FirebaseAnalytics;

/**
 * Schedules SubscriptionCheckJobService, which asks the server whether the stored subscription is
 * still active.
 */
public class JobUtils {
    public static final String SUB_CHECK_TAG = "sub_check";
    public static final String TRANSACTION_CHECK_TAG = "transaction_check";

    /**
     * Re-check of a subscription whose end date has passed: within a minute.
     */
    public static void scheduleSubCheck(FirebaseJobDispatcher dispatcher, FirebaseAnalytics analytics) {
        schedule(dispatcher, analytics, SUB_CHECK_TAG, 0, 60);
    }

    /**
     * Check of a subscription just bought: within half a minute.
     */
    public static void scheduleTransactionCheck(FirebaseJobDispatcher dispatcher, FirebaseAnalytics analytics) {
        schedule(dispatcher, analytics, TRANSACTION_CHECK_TAG, 0, 30);
    }

    private static void schedule(FirebaseJobDispatcher dispatcher, FirebaseAnalytics analytics,
                                 String tag, int windowStart, int windowEnd) {
        Job job = dispatcher.newJobBuilder()
                .setService(SubscriptionCheckJobService.class)
                .setTag(tag)
                .setTrigger(Trigger.executionWindow(windowStart, windowEnd))
                // A later request for the same check replaces the one still waiting.
                .setReplaceCurrent(true)
                .build();
        dispatcher.mustSchedule(job);

        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        analytics.logEvent("schedule_" + tag, bundle);
    }
}
