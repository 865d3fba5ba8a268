package com.solbetor.finder.utils;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.WindowManager;

public final class DisplayUtils {

    public static int getScreenWidth(Context context) {
        // Both sizes come from the resources' display metrics, so they follow the current
        // orientation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * The width of the default display, whatever part of it the app's window takes.
     */
    public static int getDisplayWidth(Context context) {
        Point size = new Point();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
        return size.x;
    }

    /**
     * The screen's size class: 1 small, 2 normal, 3 large, 4 extra large.
     */
    public static int getDisplayType(Context context) {
        // The mask keeps only the size bits; 0 means the size is undefined.
        return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
    }
}
