package com.lantafen.polish.polishcard;

import android.app.Application;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lantafen.polish.polishcard.activities.MainNewActivity;
import com.lantafen.polish.polishcard.api.PolishCardAPI;
import com.lantafen.polish.polishcard.database.DBHelper;
import com.lantafen.polish.polishcard.database.DBUtil;
import com.lantafen.polish.polishcard.service.AccessManagerService;
import com.lantafen.polish.polishcard.service.JobUtils;
import com.lantafen.polish.polishcard.service.UpdateMaterialsAsyncTask;
import com.lantafen.polish.polishcard.utils.ApiUtils;
import com.lantafen.polish.polishcard.utils.ExtrasUtil;
import com.lantafen.polish.polishcard.utils.RewardUtils;
import com.firebase.jobdispatcher.FirebaseJobDispatcher;
import com.firebase.jobdispatcher.GooglePlayDriver;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Date;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class App extends Application {
    private static final String METRIKA_API_KEY = "YOUR_METRIKA_API_KEY";
    private DBHelper dbHelper;
    private SQLiteDatabase writableDb;
    private SQLiteDatabase readableDb;
    private FirebaseJobDispatcher jobDispatcher;
    private FirebaseAnalytics mFirebaseAnalytics;
    private static PolishCardAPI polishCardAPI;
    private UpdateMaterialsAsyncTask updateAsyncTask;
    private RewardedVideoAd mRewardedVideoAd;

    @Override
    public void onCreate() {
        super.onCreate();
        // Initialize the Mobile Ads SDK.
        try {
            // A failure here is only logged, so startup continues.
            MobileAds.initialize(this, getString(R.string.admob_app_id));
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
        } catch (Exception e) {
            Log.e("App.java", "onCreate: ", e);
        }
        jobDispatcher = new FirebaseJobDispatcher(new GooglePlayDriver(this.getApplicationContext()));
        // Kept static so getApiClient works anywhere once the Application is created.
        polishCardAPI = ApiUtils.getRetrofitClient().create(PolishCardAPI.class);
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        // Preloaded at startup so the rewarded video is ready when requested.
        loadRewardedVideoAd();
        checkReward();
    }

    /**
     * The helper is built at most once under the lock, and the database handle is then reused.
     * Both getters must pass the same name and version.
     */
    public SQLiteDatabase getWritableDb() {
        if (dbHelper == null) {
            synchronized (this) {
                if (dbHelper == null) {
                    dbHelper = new DBHelper(this.getApplicationContext(), DBHelper.DB_NAME, null, DBHelper.DATABASE_VERSION);
                }
            }
        }
        if (writableDb == null) {
            writableDb = dbHelper.getWritableDatabase();
        }
        return writableDb;
    }

    public SQLiteDatabase getReadableDb() {
        if (dbHelper == null) {
            dbHelper = new DBHelper(this.getApplicationContext(), DBHelper.DB_NAME, null, DBHelper.DATABASE_VERSION);
        }
        if (readableDb == null) {
            readableDb = dbHelper.getReadableDatabase();
        }
        return readableDb;
    }

    public boolean isPayed() {
        SQLiteDatabase writableDb = getWritableDb();
        String isSubbed = DBUtil.getPropertyByName(writableDb, "other");
        if ("success".equals(isSubbed)) {
            String token = DBUtil.getPropertyByName(writableDb, "token");
            // A successful subscription with no token counts as paid, with no end-date check.
            if (token == null || "".equals(token)) {
                return true;
            }
            // date_END is read as epoch milliseconds; a missing or non-numeric value makes
            // Long.valueOf throw.
            Long endDate = Long.valueOf(DBUtil.getPropertyByName(writableDb, "date_END"));
            Date subEndDate = new Date(endDate);
            Date now = new Date();
            if (now.after(subEndDate)) {
                // Two-day grace period after the subscription end date
                Date withGracePeriod = new Date(endDate + 172800000L);
                // A subscription re-check is scheduled on every call made after the end date,
                // inside or past the grace period.
                JobUtils.scheduleSubCheck(this.getJobDispatcher(), this.getFirebaseAnalytics());
                return !now.after(withGracePeriod);
            }
        } else {
            // Without a subscription, access lasts only while reward minutes remain above zero.
            Integer remainSecond = DBUtil.getRewardRemain(writableDb);
            return remainSecond > 0;
        }
        return true;
    }

    private void scheduleVideoRewardJob(Integer timeLeft) {
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        SQLiteDatabase db = this.getWritableDb();
        // Takes one minute off the stored reward every minute, starting one minute from now.
        final ScheduledFuture updateRewardTimeRemaining = executor.scheduleAtFixedRate(new Runnable() {
            @Override
            public void run() {
                DBUtil.decreaseRewardRemain(db);
            }
        }, 1, 1, TimeUnit.MINUTES);
        // After timeLeft minutes, stops the per-minute decrement, clears the reward and restarts
        // the main screen.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                updateRewardTimeRemaining.cancel(true);
                executor.shutdown();
                RewardUtils.resetReward(db);
                Intent i = new Intent(App.this.getApplicationContext(), MainNewActivity.class);
                // NEW_TASK is required when starting an activity from the Application context;
                // CLEAR_TASK drops the existing back stack.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.putExtra(ExtrasUtil.REWARD_EXPIRED, true);
                App.this.startActivity(i);
            }
        }, timeLeft, TimeUnit.MINUTES);
    }

    public void startReward() {
        RewardUtils.updateGetReward(getWritableDb());
        scheduleVideoRewardJob(RewardUtils.REWARD_IN_MINUTES);
        RewardUtils.scheduleNotification(getWritableDb(), this);
    }

    private void checkReward() {
        SQLiteDatabase db = getWritableDb();
        if (AccessManagerService.isSubbed(db) || AccessManagerService.isPurchased(db)) {
            return;
        }
        Integer rewardRemain = DBUtil.getRewardRemain(db);
        long rewardHours = DBUtil.getLastRewardHours(db);
        // && binds tighter than ||, so the reward is reset when the last reward is not 0 or 1
        // hours old, or when no minutes remain; otherwise the countdown resumes with the remaining
        // minutes.
        if (rewardHours != 0 && rewardHours != 1 || rewardRemain <= 0) {
            RewardUtils.resetReward(db);
        } else {
            scheduleVideoRewardJob(rewardRemain);
        }
        RewardUtils.scheduleNotification(getWritableDb(), this);
    }

    public FirebaseJobDispatcher getJobDispatcher() {
        return this.jobDispatcher;
    }

    public synchronized FirebaseAnalytics getFirebaseAnalytics() {
        if (mFirebaseAnalytics == null) {
            mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        }
        return mFirebaseAnalytics;
    }

    public static PolishCardAPI getApiClient() {
        return polishCardAPI;
    }

    public UpdateMaterialsAsyncTask getUpdateAsyncTask() {
        return updateAsyncTask;
    }

    public void setUpdateAsyncTask(UpdateMaterialsAsyncTask updateAsyncTask) {
        this.updateAsyncTask = updateAsyncTask;
    }

    public RewardedVideoAd getRewardedVideoAd() {
        return mRewardedVideoAd;
    }

    private void loadRewardedVideoAd() {
        mRewardedVideoAd.loadAd(getString(R.string.reward_video_id), new AdRequest.Builder().build());
    }
}
