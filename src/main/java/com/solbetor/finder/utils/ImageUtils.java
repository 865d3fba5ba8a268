package com.solbetor.finder.utils;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solbetor.finder.application.GBApplication;

public final class ImageUtils {

    /**
     * Decodes the resource at the largest power-of-two reduction that still covers width x height.
     */
    public static Bitmap decodeSampledResource(int width, int height, int resourceId, Resources resources) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the size and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(resources, resourceId, options);

        int sampleSize = 1;
        // Doubles while one more halving still covers both sides: a 2000x1000 image for 400x300
        // gets 2, since 1000x500 covers it and 500x250 does not.
        while (options.outWidth / (sampleSize * 2) >= width && options.outHeight / (sampleSize * 2) >= height) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        // The decoder samples by powers of two, which is why the loop only doubles.
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeResource(resources, resourceId, options);
    }

    public static boolean isValidBitmap(Bitmap bitmap) {
        // A recycled bitmap cannot be drawn, and one of zero size cannot be scaled.
        return bitmap != null && !bitmap.isRecycled() && bitmap.getWidth() > 0 && bitmap.getHeight() > 0;
    }

    public static boolean isValid(Bitmap bitmap) {
        // Same test as isValidBitmap.
        return isValidBitmap(bitmap);
    }

    /**
     * A bitmap drawable is drawn filtered when scaled; null stays null.
     */
    public static Drawable prepareDrawable(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            ((BitmapDrawable) drawable).setFilterBitmap(true);
        }
        return drawable;
    }

    /**
     * A copy of a downloaded bitmap drawable scaled from default density to the display's; null or
     * other drawables are given back as they are.
     */
    public static Drawable scaleDrawable(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable) || !isValidBitmap(((BitmapDrawable) drawable).getBitmap())) {
            return drawable;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        Resources resources = GBApplication.getInstance().getResources();
        float density = resources.getDisplayMetrics().density;
        // Each side times the display density, at least one pixel: a 100x50 bitmap at density 2
        // becomes 200x100.
        int width = Math.max(1, Math.round(bitmap.getWidth() * density));
        int height = Math.max(1, Math.round(bitmap.getHeight() * density));
        // The source bitmap is left as it is and not recycled.
        return new BitmapDrawable(resources, Bitmap.createScaledBitmap(bitmap, width, height, true));
    }

    /**
     * An empty (transparent, one pixel) image for one that could not be had.
     */
    public static Drawable getDefaultDrawable() {
        return getDrawableOrDefault(null, GBApplication.getInstance());
    }

    public static Drawable getDrawableOrDefault(Drawable drawable, Context context) {
        return drawable != null ? drawable
                : new BitmapDrawable(context.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
    }
}
