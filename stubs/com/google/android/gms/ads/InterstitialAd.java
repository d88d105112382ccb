/*
 * Stand-in for the ad service's interstitial ad, so the app's code runs here. It uses no
 * network and shows no canned picture: a load always succeeds and is reported on the main
 * thread after loadAd returns, and show() only reports the ad as opened and then closed.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    /**
     * The ID is ignored, so loadAd works without it; the real class needs it set before loadAd is
     * called.
     */
    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(AdRequest request) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Set first: a listener may check isLoaded() inside onAdLoaded.
                loaded = true;
                if (listener != null) {
                    listener.onAdLoaded();
                }
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        // Cleared before the callbacks: a listener may call loadAd again from onAdClosed.
        loaded = false;
        if (listener != null) {
            listener.onAdOpened();
        }
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
