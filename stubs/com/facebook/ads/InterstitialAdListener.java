/*
 * Stand-in for the ad service's interstitial ad listener, so the app's code runs here. It uses
 * no network and shows no canned picture.
 */
package com.facebook.ads;

public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
