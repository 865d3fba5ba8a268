package com.solbetor.finder.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solbetor.finder.GBPreferenceManager;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

/**
 * Process-wide bitmap cache: weakly held in memory, backed by files in the cache directory, and
 * tracked by preferences that store the image URL.
 */
@SuppressWarnings("deprecation")
public class OldBitmapCacheUtils {

    private static OldBitmapCacheUtils instance = null;

    public static interface ImageCallback {
    }

    /**
     * Weak values let the garbage collector reclaim bitmaps; entries whose bitmap has been
     * collected are pruned when they are looked up.
     */
    private final HashMap<String, WeakReference<Bitmap>> bitmapCache = new HashMap<String, WeakReference<Bitmap>>();

    private final Object lock = new Object();

    public static synchronized OldBitmapCacheUtils getInstance() {
        if (instance == null) {
            instance = new OldBitmapCacheUtils();
        }

        return instance;
    }

    private OldBitmapCacheUtils() {
    }

    /**
     * The key is used both as a cache key and as a file name. If MD5 is unavailable the raw key is
     * returned. BigInteger may yield a leading '-' and drops leading zeros.
     */
    private String hashKey(String key) {
        try {
            MessageDigest m = MessageDigest.getInstance("MD5");
            m.update(key.getBytes());
            key = new BigInteger(m.digest()).toString(16);
        } catch (NoSuchAlgorithmException e) {
        }
        return key;
    }

    private Bitmap getCachedBitmap(String key) {
        synchronized (lock) {
            if (bitmapCache.containsKey(key)) {
                WeakReference<Bitmap> ref = bitmapCache.get(key);
                if (ref != null) {
                    Bitmap bitmap = ref.get();
                    if (bitmap == null) {
                        bitmapCache.remove(key);
                    }
                    return (bitmap != null) ? bitmap : null;
                }
            }
            return null;
        }
    }

    /**
     * The saved value is compared with imageUrl: when they match, memory and then file are tried;
     * when they differ or nothing is saved, the file is deleted and the image is downloaded again.
     */
    public Bitmap loadBitmap(final String savedImageUrl, final String imageUrl, final String gbPrefKey, final Context ctx) {
        GBPreferenceManager prefs = new GBPreferenceManager(ctx);
        Bitmap bitmap = null;

        try {
            /*
             * Check to see if the bitmap is already in the cache. If it is
             * return it.
             */
            if (savedImageUrl != null) {
                if (imageUrl.equals(savedImageUrl)) {
                    bitmap = getCachedBitmap(hashKey(gbPrefKey));
                }
            }

            /*
             * If the image is not in the memory cache then check for the file
             * in the device storage. If it is found, decode it and return the
             * bitmap.
             */
            if (bitmap == null) {

                File file = new File(ctx.getCacheDir(), hashKey(gbPrefKey));
                boolean deletedFile = false;
                if (savedImageUrl != null) {
                    if (!imageUrl.equals(savedImageUrl)) {
                        deletedFile = file.delete();
                    }
                } else {
                    deletedFile = file.delete();
                }
                // Download when the stored URL is stale, because the file was just deleted, or
                // when the file was never written.
                if ((savedImageUrl != null) && ((deletedFile) || (!file.exists()))) {

                    /*
                     * The file was deleted as stale or is missing, so
                     * download the image
                     */
                    URL url = new URL(imageUrl);
                    InputStream is = url.openConnection().getInputStream();
                    bitmap = UIUtils.decodeBitmap(ctx.getResources(), is);
                    is.close();

                } else if (savedImageUrl == null) {

                    /*
                     * The preference doesn't exist, so download the image
                     */
                    URL url = new URL(imageUrl);
                    InputStream is = url.openConnection().getInputStream();
                    bitmap = UIUtils.decodeBitmap(ctx.getResources(), is);
                    is.close();

                } else {

                    /*
                     * The preference exists and the file wasn't deleted so it
                     * is decoded from the file
                     */

                    bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                }

                synchronized (lock) {
                    // A null bitmap, for example from a failed decode, is still cached and its URL
                    // still recorded in preferences.
                    bitmapCache.put(hashKey(gbPrefKey), new WeakReference<Bitmap>(bitmap));
                }

                /*
                 * Add the bitmap associated with the image url
                 */
                prefs.putString(gbPrefKey, imageUrl);
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            LogUtils.logError(getClass().getName(), e.getMessage(), e);
        }

        return bitmap;
    }

    /**
     * Returns null when pref is null. imageCallback is not used here.
     */
    public Bitmap loadBitmapFromPreference(final String imageUrl, final String pref, final ImageCallback imageCallback, final Context ctx) {
        GBPreferenceManager prefs = new GBPreferenceManager(ctx);
        Bitmap bitmap = null;

        if (pref != null) {
            // The suffix keeps the image-URL preference separate from other preferences named
            // pref.
            final String gbPrefKey = pref + "_bitmap";

            /*
             * The saved image URL for this key is looked up here; a missing
             * or stale file is handled in loadBitmap
             */
            String savedImageUrl = prefs.getString(gbPrefKey);

            bitmap = loadBitmap(savedImageUrl, imageUrl, gbPrefKey, ctx);
        }

        return bitmap;
    }

}
