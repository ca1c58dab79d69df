// Stand-in for the Google Mobile Ads SDK entry point: no network, no real ads; see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {

    private static final String TAG = "MobileAds";

    private static volatile String applicationId;

    private MobileAds() {
    }

    /** Remembers the application id; there is no service to start. */
    public static void initialize(Context context, String appId) {
        if (appId == null || appId.isEmpty()) {
            throw new IllegalArgumentException("An application id is required");
        }
        applicationId = appId;
        Log.i(TAG, "initialized for " + appId);
    }

    /** A new rewarded video that "plays" at once when shown. */
    public static RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        return new InstantRewardedVideoAd();
    }

    /**
     * Loading succeeds at once for any ad unit id; showing reports the whole video and its reward
     * straight away, after which the ad has to be loaded again.
     */
    static final class InstantRewardedVideoAd implements RewardedVideoAd {

        private RewardedVideoAdListener listener;
        private boolean loaded;

        @Override
        public void loadAd(String adUnitId, AdRequest request) {
            if (adUnitId == null || adUnitId.isEmpty() || request == null) {
                loaded = false;
                if (listener != null) {
                    listener.onRewardedVideoAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
                }
                return;
            }
            loaded = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        }

        @Override
        public boolean isLoaded() {
            return loaded;
        }

        @Override
        public void show() {
            if (!loaded) {
                Log.w(TAG, "show() called before the rewarded video was loaded");
                return;
            }
            // Used up before the callbacks run, so a loadAd from a callback counts.
            loaded = false;
            RewardedVideoAdListener l = listener;
            if (l == null) {
                return;
            }
            l.onRewardedVideoAdOpened();
            l.onRewardedVideoStarted();
            l.onRewardedVideoCompleted();
            l.onRewarded(new RewardItem());
            l.onRewardedVideoAdClosed();
        }

        @Override
        public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
            this.listener = listener;
        }
    }
}
