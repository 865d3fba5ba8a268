package com.solbetor.finder.utils.drawable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.LogUtils;
import com.solbetor.finder.utils.ValidationUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public abstract class WebDrawableUtils {

    /**
     * The cache is checked first. On a miss the full-size image is cached and a scaled copy is
     * returned (null when the download fails). An empty url or a null context gives the default drawable.
     */
    public static Drawable loadDrawable(String drawableUrl, String key, Context context) {
        Drawable drawable;
        if (!ValidationUtils.isEmpty(drawableUrl) && context != null) {
            drawable = loadCachedDrawable(key, drawableUrl, context);
            if (drawable == null) {
                Drawable fullDrawable = loadDrawableWithRetry(drawableUrl, key, context);

                if (fullDrawable != null)
                    cacheDrawable((BitmapDrawable) fullDrawable, key, drawableUrl, context, false);

                drawable = ImageUtils.scaleDrawable(fullDrawable);
            }
        }
        else
            drawable = ImageUtils.getDefaultDrawable();
        return drawable;
    }

    /**
     * Stores the drawable's bitmap in the image cache.
     *
     * @param d bitmap drawable.
     * @param key of the image.
     * @param imgCacheUrl url for the image group.
     * @param context context.
     * @param showRectangle flag passed on to the image cache.
     */
    public static void cacheDrawable(BitmapDrawable d, String key, String imgCacheUrl, Context context, boolean showRectangle) {
        if (d != null) {
            // The cache key is the url with key appended, and it must match the key built in
            // loadCachedDrawable.
            String cacheKey = ImageCacheUtils.getCachePathForUrl(imgCacheUrl + key);
            Bitmap bitmap = d.getBitmap();
            if (bitmap != null)
                GBApplication.getInstance().getImageCache().putBitmap(bitmap, cacheKey, false, context, showRectangle);
        }
    }

    /**
     * Loads drawable using all attempted decoding methods.
     *
     * @param url to use in fetching the image.
     * @param key used to identify the image.
     * @param context context.
     * @return drawable.
     */
    private static Drawable loadDrawableWithRetry(String url, String key, Context context) {
    Drawable drawable = null;
    int attempts = 0;
    // Resource-stream decoding is tried twice. Plain-stream decoding is then tried once; null when
    // all fail, so that nothing is cached and the view reports the failure.
    int max_attempts = 2;

        while (drawable == null && attempts < max_attempts) {
            drawable = fetchDrawable(key, url, 1, context);	// 1 = resource stream decoding, 2 = plain stream decoding
            attempts++;
        }
        return drawable == null? fetchDrawable(key, url, 2, context) : drawable;
    }

    /**
     * Retrieve cached drawable used to optimize image retrieval for repeated URLs.
     *
     * @param key used to reference the image to load from the cache.
     * @param name the image url.
     * @param context context.
     * @return cached drawable.
     */
    public static Drawable loadCachedDrawable(String key, String name, Context context) {
        String cacheKey = ImageCacheUtils.getCachePathForUrl(name + key);
        Bitmap bitmap = GBApplication.getInstance().getImageCache().getBitmap(cacheKey, context);

        // Return null if the bitmap is not cached.
        return bitmap == null ? null : (new BitmapDrawable(context.getResources(), bitmap));
    }

    /**
     * Fetches drawable object from the url.
     *
     * @param key name of the group of the images, related to the image.
     * @param urlString location of image.
     * @param fetchMode variable configured to determine decoding strategy.
     * @param context context.
     * @return drawable
     */
    private static Drawable fetchDrawable(String key, String urlString, int fetchMode, Context context) {

        Drawable drawable = null;

        try {
            // The stream is closed only on success. If decoding throws, it is not closed here.
            InputStream is = (InputStream) (new URL(urlString)).getContent();
            drawable = decodeDrawable(is, key, fetchMode, context.getResources());
            IOUtils.closeQuietly(is);
        }
        catch (MalformedURLException e) {
            LogUtils.d("MalformedURLException", urlString);
            drawable = null;
        }
        catch (IOException e) {
            LogUtils.d("IOException", e.getMessage());
            drawable = null;
        }
        catch (NullPointerException e) {
            LogUtils.d("NullPointerException", e.getMessage());
            drawable = null;
        }

        return drawable;
    }

    /**
     * Take an input stream, and use one of several different decoding methods to create
     * an Android Drawable object.
     *
     * @param is input stream to decode.
     * @param key for a drawable cache.
     * @param decodingMode for decoding.
     * @param res most of the decoding methods require this.
     * @return The drawable.
     */
    private static Drawable decodeDrawable(InputStream is, String key, int decodingMode, Resources res) {
        Drawable d;
        // Any mode other than 2 uses resource-stream decoding.
        switch (decodingMode) {
            case 2: d = decodeStream(is, key); break;
            default: d = decodeResourceStream(is, key, res);
        }

        return d;
    }


    /**
     * Wrapper for Drawable.createFromResourceStream.
     *
     * @param is stream.
     * @param key for drawable.
     * @param res resources.
     * @return The drawable.
     */
    private static Drawable decodeResourceStream(InputStream is, String key, Resources res) {
        return Drawable.createFromResourceStream(res, null, is, key);
    }

    /**
     * Wrapper for Drawable.createFromStream.
     *
     * @param is stream.
     * @param key for drawable.
     * @return The drawable.
     */
    private static Drawable decodeStream(InputStream is, String key) {
        return Drawable.createFromStream(is, key);
    }
}
