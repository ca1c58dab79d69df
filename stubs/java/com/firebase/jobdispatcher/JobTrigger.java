// Stand-in for the Firebase JobDispatcher JobTrigger: when, in seconds, a job starts; see README.
package com.firebase.jobdispatcher;

public final class JobTrigger {

    private final int windowStart;

    JobTrigger(int windowStart) {
        this.windowStart = windowStart;
    }

    public int getWindowStart() {
        return windowStart;
    }
}
