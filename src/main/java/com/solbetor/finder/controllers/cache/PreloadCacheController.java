/*
 * Runs image-cache loads off the calling thread. Each public method starts a new, unpooled thread
 * and returns at once, so callers get no completion signal, and loads for different images can
 * finish in any order. runPreload puts a whole preloader's preload on its own thread, and the
 * per-image methods it then calls start further threads of their own. preloadImagesForKey goes one
 * level deeper, with one thread for the list lookup and then one thread per listed file. Every
 * load goes into the single ImageCache given to the constructor.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;
import android.graphics.Bitmap;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;
import com.solbetor.finder.utils.ImageUtils;
import com.solbetor.finder.utils.ListUtils;
import com.solbetor.finder.utils.LogUtils;

import java.util.List;

public class PreloadCacheController
{
    private ImageCache imageCache;
    private GBApplication app;
    
    public PreloadCacheController(ImageCache imageCache)
    {
        this.imageCache = imageCache;
        this.app = GBApplication.getInstance();
    }

    public void runPreload(final IPreloadCache preloader)
    {
        // A null preloader is ignored and no thread is started.
        if (preloader != null)
        {
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    preloader.preload();
                }
            }).start();
        }
    }

    public void preloadResource(final int resourceId, final Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                imageCache.loadResource(resourceId, context);
            }
        }).start();
    }

    public void preloadFile(final String filePath, final Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                imageCache.loadFile(filePath, context);
            }
        }).start();
    }

    public void createAndCacheBitmap(final int resourceId, final int width, final int height, final Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    // Decodes the resource scaled toward the requested width and height, using the
                    // application's resources rather than the passed context.
                    Bitmap bitmap = ImageUtils.decodeSampledResource(width, height, resourceId, app.getResources());
                    // An invalid decode result is neither cached nor saved.
                    if (ImageUtils.isValidBitmap(bitmap))
                    {
                        // The bitmap is cached under the resource id as a decimal string, so id 42
                        // becomes key "42", and it is then saved through the same cache.
                        imageCache.addBitmap(Integer.toString(resourceId), bitmap);
                        imageCache.saveBitmap(bitmap, context);
                    }
                }
                catch (OutOfMemoryError ex)
                {
                    LogUtils.logError(getClass().getSimpleName(), ex);
                }
            }
        }).start();
    }

    public void preloadImagesForKey(final String key, final Context context)
    {
        new Thread(new Runnable()
        {
            @Override
            public void run() {

                final List<String> assetList = imageCache.getImageList(key);
                // A null or empty list for the key ends the lookup thread without loading any
                // file.
                if(!ListUtils.isNullOrEmpty(assetList)){

                    for(final String asset : assetList){

                        // One thread is started per asset, so a list of ten files starts ten
                        // concurrent loads.
                        new Thread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                imageCache.loadFile(asset, context);
                            }
                        }).start();
                    }

                }
            }
        }).start();
    }
}
