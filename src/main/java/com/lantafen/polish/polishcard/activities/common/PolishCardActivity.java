/*
 * Base activity sharing ad-banner lifecycle, analytics screen tracking and the payment check among
 * the app's screens. Subclasses call initiateAdview and setCurrentScreen from onCreate. onResume
 * then reports the screen name to Firebase Analytics and resumes the ad, onPause pauses it and
 * clears isInFront, and onDestroy destroys it. Payment status and the analytics instance both come
 * from the App application object.
 */
package com.lantafen.polish.polishcard.activities.common;

import android.os.Bundle;

import com.lantafen.polish.polishcard.App;
import com.lantafen.polish.polishcard.activities.BaseActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class PolishCardActivity extends BaseActivity {

    private static final String HOME_BUTTON_ACTIVE_PARAM = "HomeButtonActive";
    /**
     * True between onResume and onPause, so subclasses can tell whether this screen is in the
     * foreground.
     */
    protected boolean isInFront;
    AdView mAdView;
    private String screenName;

    @Override
    public void onPause() {
        isInFront = false;
        if (mAdView != null) {
            mAdView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        isInFront = true;

        // Reported on every resume, so coming back from another screen logs it again; nothing is
        // logged if setCurrentScreen was never called.
        if (screenName != null) {
            ((App) getApplication()).getFirebaseAnalytics().setCurrentScreen(this, screenName, this.getClass().getSimpleName());
        }

        if (mAdView != null) {
            mAdView.resume();
        }
    }

    @Override
    public void onDestroy() {
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    protected boolean isPayed() {
        return ((App)getApplication()).isPayed();
    }

    protected void initiateAdview(AdView adView) {
        // For paid users mAdView stays null, so no ad is requested and the pause, resume and
        // destroy hooks skip it; the view itself is not hidden here.
        if (!((App)getApplication()).isPayed()) {
            mAdView = adView;
        }
        if (mAdView != null) {
            AdRequest adRequest = new AdRequest.Builder()
                    .addTestDevice("29F6FF7CF32A733C511B896B9F62718A")
                    .build();
            mAdView.loadAd(adRequest);
        }
    }

    protected void setCurrentScreen(String screenName) {
        this.screenName = screenName;
    }

    protected void registerEvent(String eventName, Bundle payload) {
        ((App) getApplication()).getFirebaseAnalytics().logEvent(eventName, payload);
    }

}
