package com.solbetor.finder.ui.components;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;

/**
 * The pull-to-refresh layout of the app's lists.
 */
public class SFSwipeRefreshLayout extends SwipeRefreshLayout {

    /**
     * Only a code constructor exists, so this layout cannot be inflated from XML.
     */
    public SFSwipeRefreshLayout(Context context) {
        super(context);
    }
}
