/*
 * Keeps loaded Facebook interstitials in a list, shared through one process-wide instance. loadAd
 * starts a request at most once per 14 seconds, and only when Facebook ads are enabled, the
 * placement id is non-empty and the list is empty. The load callback adds the ad to the list. When
 * AdGate allows it, showAd shows the first cached ad and removes it. There is no expiry, and a
 * show with nothing cached does not start a load.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.util.ArrayList;
import java.util.List;

public class FacebookInterstitialManager {
    private static FacebookInterstitialManager instance = null;
    private static Long lastLoadTime;

    public static FacebookInterstitialManager getInstance() {
        if (instance == null) instance = new FacebookInterstitialManager();
        return instance;
    }

    private List<InterstitialAd> cachedAds = new ArrayList<>();

    public void loadAd(Context ctx) {
        try {
            long now = System.currentTimeMillis();
            // Only a gap above 14000 ms passes, so with a last load at 0 ms, a call at 14000 ms is
            // still blocked.
            if (lastLoadTime == null || Math.abs(now - lastLoadTime) > 14000) {
                if (AdGate.isFacebookEnabled(ctx)) {
                    String placementID = AdUnitIds.emptyAdUnitId;
                    if (!TextUtils.isEmpty(placementID)) {

                        // Only an empty list starts a request, so at most one loaded ad normally
                        // waits here.
                        if (cachedAds.size() < 1) {
                            lastLoadTime = System.currentTimeMillis();
                            final InterstitialAd interstitial = new InterstitialAd(ctx, placementID);

                            interstitial.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onInterstitialDisplayed(Ad ad) {

                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {

                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {

                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                    if (interstitial != null) {
                                        cachedAds.add(interstitial);
                                    }
                                }

                                @Override
                                public void onAdClicked(Ad ad) {

                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {

                                }
                            });

                            interstitial.loadAd();
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    public void showAd(Context ctx, String place) {
        if (AdGate.canShowAd(ctx) && AdGate.isFacebookEnabled(ctx)) {
            if (cachedAds != null && cachedAds.size() > 0 && cachedAds.get(0) != null) {
                cachedAds.get(0).show();
                // The ad is removed right after show, so each cached ad is shown at most once.
                cachedAds.remove(0);
            }
        }
    }
}
