// Stand-in for the Firebase JobDispatcher Trigger factory; see README.
package com.firebase.jobdispatcher;

public final class Trigger {

    private Trigger() {
    }

    /**
     * The job may run between windowStart and windowEnd seconds from when it is scheduled.
     */
    public static JobTrigger executionWindow(int windowStart, int windowEnd) {
        if (windowStart < 0 || windowEnd < windowStart) {
            throw new IllegalArgumentException("Invalid execution window " + windowStart + ".." + windowEnd);
        }
        return new JobTrigger(windowStart);
    }
}
