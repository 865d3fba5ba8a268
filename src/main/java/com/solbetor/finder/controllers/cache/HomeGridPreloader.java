/*
 * Warms the image cache for the home grid screen: the big home logo, the home background and every
 * image listed under the "main_screen" key are handed to the preload controller, which loads each
 * on background threads.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;

import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.interfaces.IPreloadCache;
import com.solbetor.finder.R;

public class HomeGridPreloader extends AbstractPreloader implements IPreloadCache
{
    private static String homeScreenKey = "main_screen";
    
    public HomeGridPreloader(ImageCache imageCache, Context context)
    {
        super(imageCache, context);
    }

    @Override
    public void preload()
    {
        preloadCacheController.preloadResource(R.drawable.home_logo_big, context);
        preloadCacheController.preloadResource(R.drawable.background_image_home, context);
        preloadCacheController.preloadImagesForKey(homeScreenKey, context);
    }
}
