package com.solbetor.finder.controllers;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;

/**
 * Loads the images built into the app that are drawn over and over, the parts of the map pin
 * badges, into the image cache.
 */
public class BuiltInImageController {

    private static final int[] BUILT_IN_IMAGES = {R.drawable.badge_left, R.drawable.badge_middle, R.drawable.badge_right};

    public static void preloadBuiltInImages() {
        GBApplication application = GBApplication.getInstance();
        for (int image : BUILT_IN_IMAGES) {
            // Each image is kept under its resource id in decimal. This needs the app's onCreate
            // to have run, since getInstance is null before it.
            application.getImageCache().loadResource(image, application);
        }
    }
}
