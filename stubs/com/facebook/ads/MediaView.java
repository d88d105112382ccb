/*
 * Stand-in for the ad service's media view, so the app's code runs here. It uses no network
 * and shows no canned picture: it is an empty view that layouts can name.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
