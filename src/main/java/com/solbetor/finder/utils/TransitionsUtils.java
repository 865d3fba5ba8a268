/*
 * Fades views in and out with the view property animator.
 */
package com.solbetor.finder.utils;

import android.view.View;

public final class TransitionsUtils {

    public static void fadeIn(View view, int duration) {
        // Starting from transparent makes the fade run in full even when the view was already
        // showing.
        view.setAlpha(0f);
        view.setVisibility(View.VISIBLE);
        view.animate().alpha(1f).setDuration(duration);
    }

    /**
     * The view is GONE once it has faded.
     */
    public static void fadeOut(final View view, int duration) {
        view.animate().alpha(0f).setDuration(duration).withEndAction(new Runnable() {
            @Override
            public void run() {
                // This runs only when the fade ends; a cancelled animation leaves the view
                // visible.
                view.setVisibility(View.GONE);
            }
        });
    }
}
