// Stand-in for the Firebase JobDispatcher GooglePlayDriver: runs jobs in this process on the main
// Looper after their trigger's start delay, with no scheduler service behind it; see README.
package com.firebase.jobdispatcher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public final class GooglePlayDriver implements Driver {

    private static final String TAG = "GooglePlayDriver";
    // Exponential back-off for a job finished with needsReschedule: 30 s, doubling, at most 1 h.
    private static final long INITIAL_BACKOFF_MS = 30_000L;
    private static final long MAX_BACKOFF_MS = 3_600_000L;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Runnable> pending = new HashMap<>();
    private final Map<String, Integer> retries = new HashMap<>();

    public GooglePlayDriver(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * A job whose tag is already pending replaces it only when it asks to; otherwise the pending
     * one stays.
     */
    @Override
    public synchronized void schedule(Job job) {
        if (pending.containsKey(job.getTag()) && !job.shouldReplaceCurrent()) {
            return;
        }
        retries.remove(job.getTag());
        post(job, job.getTrigger().getWindowStart() * 1000L);
    }

    synchronized void onJobFinished(Job job, boolean needsReschedule) {
        if (!needsReschedule) {
            retries.remove(job.getTag());
            return;
        }
        if (pending.containsKey(job.getTag())) {
            // A newer schedule of the same tag is already waiting.
            return;
        }
        int attempt = retries.containsKey(job.getTag()) ? retries.get(job.getTag()) : 0;
        retries.put(job.getTag(), attempt + 1);
        post(job, Math.min(INITIAL_BACKOFF_MS << Math.min(attempt, 20), MAX_BACKOFF_MS));
    }

    private void post(Job job, long delayMs) {
        Runnable previous = pending.get(job.getTag());
        if (previous != null) {
            handler.removeCallbacks(previous);
        }
        Runnable run = new Runnable() {
            @Override
            public void run() {
                synchronized (GooglePlayDriver.this) {
                    if (pending.get(job.getTag()) != this) {
                        return;
                    }
                    pending.remove(job.getTag());
                }
                start(job);
            }
        };
        pending.put(job.getTag(), run);
        handler.postDelayed(run, delayMs);
    }

    private void start(Job job) {
        JobService service;
        try {
            service = job.getServiceClass().getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            Log.e(TAG, "Cannot create " + job.getServiceClass().getName(), e);
            return;
        }
        service.start(context, this, job);
    }
}
