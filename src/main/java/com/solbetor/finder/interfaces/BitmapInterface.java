package com.solbetor.finder.interfaces;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Loads and slices bitmaps for a screen; the screen's context implements it.
 */
public interface BitmapInterface {
    /**
     * When cache is set, the result is kept, as extractBitmap does under its key; resourceId picks
     * the image.
     */
    Bitmap loadBitmap(Resources resources, int resourceId, boolean cache);

    /**
     * Cuts the region x, y, width, height out of the source, as Bitmap.createBitmap does with the
     * matrix and filter, and keeps it under the key when cache is set.
     */
    Bitmap extractBitmap(Bitmap source, String key, int x, int y, int width, int height, Matrix matrix, boolean filter, boolean cache);
}
