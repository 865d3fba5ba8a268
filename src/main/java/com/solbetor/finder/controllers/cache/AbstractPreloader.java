package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.application.ImageCache;

/**
 * A set of images that a screen loads into the image cache before it shows.
 */
public abstract class AbstractPreloader {

    protected final PreloadCacheController preloadCacheController;
    protected final Context context;
    protected final ImageCache imageCache;

    public AbstractPreloader(ImageCache imageCache, Context context) {
        this.imageCache = imageCache;
        this.context = context;
        // Each preloader gets its own controller over the cache it was given.
        this.preloadCacheController = new PreloadCacheController(imageCache);
    }
}
