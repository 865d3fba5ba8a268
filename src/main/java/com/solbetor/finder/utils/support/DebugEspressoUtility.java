package com.solbetor.finder.utils.support;

import android.view.View;

import com.solbetor.finder.utils.UIUtils;

public final class DebugEspressoUtility {

    /**
     * In a debug build the view gets the name as content description, which UI tests find it by.
     */
    public static void tagForTesting(View view, String name) {
        // Outside debug mode the view keeps whatever content description it already had.
        if (UIUtils.isDebugMode()) {
            view.setContentDescription(name);
        }
    }
}
