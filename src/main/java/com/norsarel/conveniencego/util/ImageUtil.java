/*
 * Works out a target image size from the current display and orientation, and reports how many
 * bytes a Bitmap occupies, choosing older or newer Android APIs by SDK level. computeImageSize
 * reads the screen size and then trims it by fixed margins that depend on whether the device is in
 * portrait or landscape. The result comes back in the nested ImageSize holder.
 */
package com.norsarel.conveniencego.util;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;

public class ImageUtil {
    private static final String TAG = ImageUtil.class.getSimpleName();

    @SuppressLint("NewApi")
    public static ImageSize computeImageSize(Context context) {
        // A null context yields null rather than a size.
        if (context != null) {
            ImageSize size = new ImageSize();
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            Configuration configuration = context.getResources().getConfiguration();
            int orientation = configuration.orientation; // 1 is portrait, 2 is landscape
            int width, height;

            // guarding HC+ API differences
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.HONEYCOMB_MR2) {
                width = display.getWidth();
                height = display.getHeight();
            } else {
                Point point = new Point();
                display.getSize(point);
                width = point.x;
                height = point.y;
            }

            // PORTRAIT
            if (Configuration.ORIENTATION_PORTRAIT == orientation) {
                Log.i(TAG, "width= " + width + " height=" + height + " orientation portrait");
                // In portrait the image gets the full width less 10 and somewhat under half the
                // height: a 1080x1920 screen gives 1070 by 860.
                size.setWidth(width - 10);
                size.setHeight(height / 2 - 100);
            }
            // LANDSCAPE
            else if (Configuration.ORIENTATION_LANDSCAPE == orientation) {
                Log.i(TAG, "width= " + width + " height=" + height + " orientation landscape");
                // In landscape 20 is taken off both the width and the height, so 1920x1080 becomes
                // 1900 by 1060.
                size.setWidth(width-20);
                size.setHeight(height-20);
            }
            // Any other orientation value returns the size with width and height still 0.
            return size;
        }
        return null;
    }

    /**
     * Mutable holder for the width and height chosen by computeImageSize; both start at 0.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    public static class ImageSize {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }

        public void setWidth(int w) {
            width = w;
        }

        public void setHeight(int h) {
            height = h;
        }
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
    public synchronized static int getBitmapSize(Bitmap bitmap) {
        // From HONEYCOMB_MR1 on, the bitmap reports its byte count directly; before that, the size
        // is bytes per row times row count. The method is synchronized static, so concurrent calls
        // serialize on the ImageUtil class.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            return bitmap.getByteCount();
        }
        return bitmap.getRowBytes() * bitmap.getHeight();
    }
}
