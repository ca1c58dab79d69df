// Stand-in for the Firebase JobDispatcher JobService: started by GooglePlayDriver; see README.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * A job's work. onStartJob runs on the main thread; return true when the work goes on in the
 * background and call jobFinished once it is done. This stand-in has no constraints and no cancel,
 * so nothing stops a running job early and onStopJob is not called.
 */
public abstract class JobService extends Service {

    private GooglePlayDriver driver;
    private Job job;

    public abstract boolean onStartJob(JobParameters job);

    public abstract boolean onStopJob(JobParameters job);

    /**
     * May be called from any thread. With needsReschedule the job runs again after a back-off.
     */
    public final void jobFinished(JobParameters job, boolean needsReschedule) {
        driver.onJobFinished(this.job, needsReschedule);
    }

    /**
     * Jobs are run by GooglePlayDriver, never bound.
     */
    @Override
    public final IBinder onBind(Intent intent) {
        return null;
    }

    void start(Context context, GooglePlayDriver driver, Job job) {
        attachBaseContext(context);
        this.driver = driver;
        this.job = job;
        if (!onStartJob(job)) {
            driver.onJobFinished(job, false);
        }
    }
}
