/*
 * Stand-in for the ad service's ad listener, so the app's code runs here. It uses no network
 * and shows no canned picture. The methods do nothing; the app overrides the ones it needs.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdLoaded() {
    }

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdLeftApplication() {
    }

    public void onAdOpened() {
    }
}
