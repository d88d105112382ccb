package com.welverel.relaxy;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/**
 * The chat list's layout manager.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
