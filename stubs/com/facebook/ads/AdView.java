/*
 * Stand-in for the ad service's banner view, so the app's code runs here. It uses no network
 * and shows no canned picture: it is an empty view. loadAd reports the ad as loaded and then
 * as seen, on the main thread after loadAd returns; a click on the view reports a click. Once
 * destroyed, it reports nothing more.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View implements Ad {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AdListener listener;
    private boolean destroyed;

    /**
     * placementId and adSize are ignored, and onMeasure assumes a 50 dp height whatever size is
     * passed.
     */
    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A BANNER_HEIGHT_50 banner is 50 dp tall, not as tall as the room it is given.
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                (int) (50 * getResources().getDisplayMetrics().density));
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdLoaded(AdView.this);
                }
                // Checked again: the listener may destroy the ad from onAdLoaded.
                if (!destroyed && listener != null) {
                    listener.onLoggingImpression(AdView.this);
                }
            }
        });
    }

    @Override
    public boolean performClick() {
        boolean handled = super.performClick();
        if (!destroyed && listener != null) {
            listener.onAdClicked(this);
            return true;
        }
        return handled;
    }

    /**
     * Only sets a flag, whereas the library's destroy also releases the ad's resources.
     */
    public void destroy() {
        destroyed = true;
    }
}
