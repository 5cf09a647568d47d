/*
 * Stand-in for the Facebook Audience Network SDK, which is not served here and whose ad service
 * is not rebuilt: every load answers "no fill" to its listener, so the app's own no-ad paths run.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {
    private InterstitialAdListener adListener;

    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Answers "no fill" to the listener, later on the main thread, as a failed load does.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onError(InterstitialAd.this, new AdError("No fill"));
                }
            }
        });
    }

    public boolean isAdLoaded() {
        return false;
    }

    public boolean show() {
        return false;
    }

    /**
     * Drops the listener, so a destroyed ad reports nothing more.
     */
    public void destroy() {
        adListener = null;
    }
}
