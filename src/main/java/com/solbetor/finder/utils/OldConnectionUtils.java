/*
 * Network status checking plus an image loader that tries the application ImageCache first, then
 * OldBitmapCacheUtils.
 */
package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;

import java.net.MalformedURLException;
import java.net.URL;

public abstract class OldConnectionUtils {


    public static boolean isNetworkConnected(Context ctx) {
        boolean connected = false;
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getApplicationContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // When the active network is missing or not connected, each network info is probed by
        // index, and any connected one counts.
        if (connectivityManager.getActiveNetworkInfo() == null || !connectivityManager.getActiveNetworkInfo().isConnected()) {
            for (int i = 0; i < connectivityManager.getAllNetworkInfo().length; i++) {
                if (connectivityManager.getNetworkInfo(i) != null && connectivityManager.getNetworkInfo(i).isConnected()) {
                    connected = true;
                    break;
                }
            }
        } else {
            connected = true;
        }
        return connected;
    }

    /**
     * Any exception from the check is logged and reported as not connected.
     */
    public static boolean isNetworkConnectedSafe(Context context) {
        boolean isConnected;

        try {
            isConnected = isNetworkConnected(context);
        } catch (Exception e) {
            isConnected = false;
            LogUtils.d("TAG", "Couldn't check connection");
        }

        return isConnected;
    }


    /**
     * Returns a valid bitmap from the app image cache first. Otherwise the URL is parsed only to
     * reject a malformed one, and the bitmap is loaded through the preference-keyed cache. It is
     * then stored back into the image cache and returned. Malformed URLs and null pointers give
     * null.
     */
    public static Bitmap loadImage(String urlPath, String pref, Context context) {
        Bitmap bitmap;
        try {
            ImageCache bitmapCache = GBApplication.getInstance().getImageCache();

            bitmap = bitmapCache.getBitmap(urlPath, context);
            if (ImageUtils.isValid(bitmap)) {
                return bitmap;
            }

            new URL(urlPath);

            bitmap = OldBitmapCacheUtils.getInstance().loadBitmapFromPreference(urlPath, pref, null, context);
            bitmapCache.putBitmap(bitmap, urlPath, false, context, false);

            return bitmap;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (NullPointerException npe) {
            npe.printStackTrace();
        }

        return null;
    }
}
