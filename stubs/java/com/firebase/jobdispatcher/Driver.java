// Stand-in for the Firebase JobDispatcher Driver interface (what runs the jobs); see README.
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);
}
