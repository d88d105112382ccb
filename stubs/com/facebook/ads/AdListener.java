/*
 * Stand-in for the ad service's ad listener, so the app's code runs here. It uses no network
 * and shows no canned picture.
 */
package com.facebook.ads;

public interface AdListener {

    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
