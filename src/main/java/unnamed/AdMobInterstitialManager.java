/*
 * Keeps a small cache of AdMob interstitial ads, shared through one process-wide instance. showAd
 * first asks AdGate, then drops ads older than 30 minutes or already shown. It shows the oldest
 * remaining ad and records the show time, or starts a load when nothing is left. loadAd starts at
 * most one request per 10 seconds and only when the cache is empty after pruning. The load
 * callback appends the finished ad to the cache.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

public class AdMobInterstitialManager {
    private static AdMobInterstitialManager instance = null;
    /**
     * Static, so the 10-second throttle applies across the whole process. Null means no load has
     * started yet.
     */
    private static Long lastLoadTime;

    public static AdMobInterstitialManager getInstance() {
        if (instance == null) instance = new AdMobInterstitialManager();
        return instance;
    }

    private List<CachedAd> cachedAds = new ArrayList<>();


    InterstitialAd loadingAd, shownAd;

    public void showAd(Context ctx, String place) {
        if (!AdGate.canShowAd(ctx)) return;
        // Pruning runs before the size check so that a stale or shown entry is never picked as
        // index 0.
        cachedAds = removeExpired(cachedAds);
        cachedAds = removeShown(cachedAds);
        if (cachedAds != null && cachedAds.size() > 0 && cachedAds.get(0) != null) {
            shownAd = cachedAds.get(0).getAd();
            shownAd.show();
            // The entry is marked shown and also removed, so later pruning and the index-0 pick
            // both pass over it. The time of the show is then saved under "show_time" in the
            // "interstitialAd" preferences.
            cachedAds.get(0).setShown(true);
            cachedAds.remove(0);
            SharedPreferences sp = ctx.getSharedPreferences("interstitialAd", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();
        } else {
            loadAd(ctx);
        }

    }

    public void loadAd(Context ctx) {
        // Math.abs also lets a load through when the clock has moved back by more than 10 seconds.
        // For example, a last load at 1000 ms and now at 12000 ms gives 11000, which is over
        // 10000, so the load goes ahead.
        if (lastLoadTime == null || Math.abs(System.currentTimeMillis() - lastLoadTime) > 10000) {
            String id = AdUnitIds.admobUnitSecond;
            if (!TextUtils.isEmpty(id)) {
                cachedAds = removeExpired(cachedAds);

                cachedAds = removeShown(cachedAds);

                // A request starts only when no usable ad remains, so at most one loaded ad
                // normally sits in the cache.
                if (cachedAds.size() < 1) {
                    lastLoadTime = System.currentTimeMillis();
                    loadingAd = new InterstitialAd(ctx);
                    loadingAd.setAdUnitId(id);
                    loadingAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdLoaded() {
                            super.onAdLoaded();
                            // The callback reads the loadingAd field at that moment. That is the
                            // ad this request created unless a later load has replaced it.
                            if (loadingAd != null && loadingAd.isLoaded()) {
                                CachedAd cachedAd = new CachedAd();
                                cachedAd.setLoadTime(System.currentTimeMillis());
                                cachedAd.setShown(false);
                                cachedAd.setAd(loadingAd);
                                cachedAds.add(cachedAd);
                            }
                        }
                    });
                    loadingAd.loadAd(new AdRequest.Builder().build());

                }
            }
        }
    }

    private List<CachedAd> removeExpired(List<CachedAd> cachedAds) {
        List<CachedAd> newOnes = null;
        if (cachedAds != null && cachedAds.size() > 0) {
            newOnes = new ArrayList<>();
            for (CachedAd ca : cachedAds) {
                // Keeps ads up to 30 × 60 × 1000 = 1,800,000 ms old, so an ad loaded 31 minutes
                // ago is dropped.
                if (Math.abs(System.currentTimeMillis() - ca.getLoadTime()) <= 30 * 60 * 1000)
                    newOnes.add(ca);
            }

        } else {
            // A null or empty list comes back as the same reference, and any other list as a new
            // one, so the caller must store the result.
            newOnes = cachedAds;
        }
        return newOnes;
    }

    private List<CachedAd> removeShown(List<CachedAd> cachedAds) {
        List<CachedAd> newOnes = null;
        if (cachedAds != null && cachedAds.size() > 0) {
            newOnes = new ArrayList<>();
            for (CachedAd ca : cachedAds) {
                if (!ca.isShown())
                    newOnes.add(ca);
            }
        } else {
            newOnes = cachedAds;
        }
        return newOnes;
    }


}
