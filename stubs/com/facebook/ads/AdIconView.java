/*
 * Stand-in for the ad service's ad icon view, so the app's code runs here. It uses no network
 * and shows no canned picture: it is an empty view that layouts can name.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Never draws; the library's view shows the native ad's icon.
 */
public class AdIconView extends View {

    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
