package com.lantafen.polish.polishcard.service;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.api.PolishCardAPI;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.utils.ApiUtils;

import java.io.IOException;

import retrofit2.Response;

/**
 * Asks the server whether the stored subscription is still active. An answer of "active": false
 * clears it; no answer (network failure or a server error) leaves it as it is and the job is
 * rescheduled.
 */
public class SubscriptionCheckJobService extends JobService {
    private static final String TAG = "SubscriptionCheck";

    @Override
    public boolean onStartJob(final JobParameters job) {
        final App app = (App) getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean answered = checkSubscription(app.getWritableDb());
                jobFinished(job, !answered);
            }
        }, "subscription-check").start();
        return true;
    }

    /**
     * The check already running finishes on its own and reports through jobFinished.
     */
    @Override
    public boolean onStopJob(JobParameters job) {
        return true;
    }

    /**
     * Returns false when the server could not answer and the check should be repeated.
     */
    private static boolean checkSubscription(SQLiteDatabase db) {
        String token = DBUtil.getPropertyByName(db, DBHelper.PROPERTY_TOKEN);
        if (token == null || token.isEmpty()) {
            // Nothing subscribed (or a plain purchase): nothing to check.
            return true;
        }
        String sku = DBUtil.getPropertyByName(db, DBHelper.PROPERTY_SKU);

        PolishCardAPI api = App.getApiClient();
        if (api == null) {
            api = ApiUtils.getRetrofitClient().create(PolishCardAPI.class);
        }
        Response<JsonObject> response;
        try {
            response = api.checkSubscription(sku, token).execute();
        } catch (IOException e) {
            Log.w(TAG, "Subscription check failed", e);
            return false;
        }
        JsonObject body = response.body();
        JsonElement active = body == null ? null : body.get("active");
        if (!response.isSuccessful() || active == null || !active.isJsonPrimitive()) {
            Log.w(TAG, "Subscription check got no answer, HTTP " + response.code());
            return false;
        }
        // A subscription bought again while the check ran has a new token and stays.
        if (!active.getAsBoolean() && token.equals(DBUtil.getPropertyByName(db, DBHelper.PROPERTY_TOKEN))) {
            AccessManagerService.clearSubscription(db);
        }
        return true;
    }
}
