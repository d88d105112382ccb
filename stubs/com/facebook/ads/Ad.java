/*
 * Stand-in for the ad service's ad type, so the app's code runs here. It uses no network and
 * shows no canned picture. Listeners receive the ad that reports to them as an Ad.
 */
package com.facebook.ads;

/**
 * Declares no methods here; the library's Ad declares some, such as destroy.
 */
public interface Ad {
}
