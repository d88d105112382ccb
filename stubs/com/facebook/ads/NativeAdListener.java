/*
 * Stand-in for the ad service's native ad listener, so the app's code runs here. It uses no
 * network and shows no canned picture, so there is no media to download.
 */
package com.facebook.ads;

public interface NativeAdListener extends AdListener {

    void onMediaDownloaded(Ad ad);
}
