/*
 * Wraps one AdMob interstitial together with the time it finished loading and whether it has been
 * shown, so the manager can drop expired or shown entries.
 */
package unnamed;

import com.google.android.gms.ads.InterstitialAd;

public class CachedAd{
    private com.google.android.gms.ads.InterstitialAd ad;
    /**
     * Boxed, so it stays null until setLoadTime is called. The manager sets it before adding the
     * entry to its cache.
     */
    private Long loadTime;
    private boolean shown;

    public InterstitialAd getAd() {
        return ad;
    }

    public void setAd(InterstitialAd ad) {
        this.ad = ad;
    }

    public Long getLoadTime() {
        return loadTime;
    }

    public void setLoadTime(Long loadTime) {
        this.loadTime = loadTime;
    }

    public boolean isShown() {
        return shown;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }
}
