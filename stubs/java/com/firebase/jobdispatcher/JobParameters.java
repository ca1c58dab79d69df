// Stand-in for the Firebase JobDispatcher JobParameters (what a running job is told); see README.
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
