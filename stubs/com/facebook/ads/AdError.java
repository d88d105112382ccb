/*
 * Stand-in for the ad service's load error, so the app's code runs here. It uses no network and
 * shows no canned picture. The stand-in ads never fail, so no error is ever reported.
 */
package com.facebook.ads;

/**
 * Carries no error code or message, unlike the library's AdError.
 */
public class AdError {
}
