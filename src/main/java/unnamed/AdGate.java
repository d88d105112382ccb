/*
 * Static yes-or-no checks for ads; only canShowAd reads stored state, and the other four always
 * return true without reading ctx.
 */
package unnamed;

import android.content.Context;

/**
 * Decides whether ads may load and show.
 */
public class AdGate {
    /**
     * The least gap in milliseconds between two interstitial shows.
     */
    public static final long SHOW_GAP = 30 * 1000;

    /**
     * Reads the time of the last show that AdMobInterstitialManager stores under "show_time" in
     * the "interstitialAd" preferences. Math.abs also lets a show through if the clock moved back.
     */
    public static boolean canShowAd(Context ctx) {
        long lastShow = ctx.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE).getLong("show_time", 0);
        // Strictly greater: with the last show at 100000 ms, a call at 130000 ms gives a gap of
        // 30000 and false, one at 130001 gives true. With no stored time the gap is the whole
        // clock value, so the first show passes.
        return Math.abs(System.currentTimeMillis() - lastShow) > SHOW_GAP;
    }

    public static boolean isFacebookEnabled(Context ctx) {
        return true;
    }

    public static boolean isAdEnabled(Context ctx) {
        return true;
    }

    public static boolean isRegionAllowed(Context ctx) {
        return true;
    }

    public static boolean isBannerEnabled(Context ctx) {
        return true;
    }
}
