/*
 * Stand-in for the ad service's ad choices view, so the app's code runs here. It uses no
 * network and shows no canned picture: it is an empty view, an icon's size.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdChoicesView extends View {

    /**
     * Ignores nativeAd and expandable, which the library's view uses to show its icon.
     */
    public AdChoicesView(Context context, NativeAdBase nativeAd, boolean expandable) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An ad choices icon is a small square, not as big as the room it is given.
        int size = (int) (20 * getResources().getDisplayMetrics().density);
        setMeasuredDimension(size, size);
    }
}
