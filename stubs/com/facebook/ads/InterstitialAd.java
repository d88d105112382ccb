/*
 * Stand-in for the ad service's interstitial ad, so the app's code runs here. It uses no
 * network and shows no canned picture: a load always succeeds and is reported on the main
 * thread after loadAd returns, and show() only reports the ad as displayed and then dismissed.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class InterstitialAd implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean loaded;

    /**
     * Both arguments are ignored here, so every instance acts alike; the real class uses the
     * placement ID to choose which ad to request.
     */
    public InterstitialAd(Context context, String placementId) {
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded(InterstitialAd.this);
                }
            }
        });
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // Cleared before the callbacks, so a listener may load the ad again.
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
