/*
 * Stand-in for the ad service's native ad, so the app's code runs here. It uses no network and
 * shows no canned picture: its texts say that they come from this stand-in and it has no icon.
 * A load always succeeds and is reported on the main thread after loadAd returns. Registered
 * views report clicks, and registering reports the ad as seen (also posted). Once destroyed,
 * it reports nothing more.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class NativeAd extends NativeAdBase {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(NativeAd.this);
                }
            }
        });
    }

    public String getAdvertiserName() {
        return "Stand-in advertiser";
    }

    public String getAdBodyText() {
        return "A stand-in ad: no ad service runs here.";
    }

    public String getAdCallToAction() {
        return "Open";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    /**
     * Always true here, whereas the real ad answers from the data of the ad it loaded.
     */
    public boolean hasCallToAction() {
        return true;
    }

    /** There is no icon here, so this is always null. */
    public Object getAdIcon() {
        return null;
    }

    /**
     * Only the clickable views are used here; the container, media view and icon view are ignored,
     * while the real class fills the media and icon views with the ad's content.
     */
    public void registerViewForInteraction(View container, MediaView mediaView,
            AdIconView adIconView, List<View> clickableViews) {
        if (destroyed) {
            return;
        }
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!destroyed && listener != null) {
                    listener.onAdClicked(NativeAd.this);
                }
            }
        };
        if (clickableViews != null) {
            for (View view : clickableViews) {
                if (view != null) {
                    view.setOnClickListener(clickListener);
                    registeredViews.add(view);
                }
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onLoggingImpression(NativeAd.this);
                }
            }
        });
    }

    public void unregisterView() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
    }

    public void destroy() {
        unregisterView();
        destroyed = true;
    }
}
