/*
 * Stand-in for the ad service's ad request, so the app's code runs here. It uses no network
 * and shows no canned picture. A request carries nothing.
 */
package com.google.android.gms.ads;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
