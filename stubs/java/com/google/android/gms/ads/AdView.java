// Stand-in for the Google Mobile Ads banner view: an empty view that shows nothing; see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private AdRequest lastRequest;
    private boolean paused;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Accepts the request; no ad is fetched, so the view stays empty. Ignored once destroyed. */
    public void loadAd(AdRequest request) {
        if (destroyed) {
            return;
        }
        lastRequest = request;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        if (!destroyed) {
            paused = false;
        }
    }

    /** Drops the request; later loads are ignored. */
    public void destroy() {
        destroyed = true;
        paused = true;
        lastRequest = null;
        removeAllViews();
    }
}
