package com.solbetor.finder.utils;

import android.content.Context;

public final class GridHomeScreenUtils {

    /**
     * Up to four cells make a grid of two columns, more make three; a tablet (600dp and wider)
     * shows one column more.
     */
    public static int getColumnCount(int cellCount, Context context) {
        int columns = cellCount <= 4 ? 2 : 3;
        // E.g. 6 cells give 3 columns on a phone and 4 on a tablet.
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600 ? columns + 1 : columns;
    }
}
