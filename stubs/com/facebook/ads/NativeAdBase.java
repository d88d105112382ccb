/*
 * Stand-in for the ad service's native ad base type, so the app's code runs here. It uses no
 * network and shows no canned picture.
 */
package com.facebook.ads;

import android.view.View;

public abstract class NativeAdBase implements Ad {

    public enum NativeComponentTag {
        AD_ICON,
        AD_TITLE,
        AD_BODY,
        AD_CALL_TO_ACTION;

        /** Sets the tag as the view's tag; a null view is left alone. */
        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }
}
