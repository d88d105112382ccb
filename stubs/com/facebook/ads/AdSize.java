/*
 * Stand-in for the ad service's banner size, so the app's code runs here. It uses no network
 * and shows no canned picture.
 */
package com.facebook.ads;

public enum AdSize {
    /**
     * The only size here; the library also offers others, such as BANNER_HEIGHT_90.
     */
    BANNER_HEIGHT_50
}
