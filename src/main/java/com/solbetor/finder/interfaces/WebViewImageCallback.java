/*
 * Reports an image load by url: failure, or the bitmap and cache origin.
 */
package com.solbetor.finder.interfaces;

import android.graphics.Bitmap;

public interface WebViewImageCallback {
    void onImageLoadFailed(String url);

    void onImageLoaded(String url, Bitmap bitmap, boolean fromCache);
}
