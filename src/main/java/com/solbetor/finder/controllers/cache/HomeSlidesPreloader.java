/*
 * Warms the image cache for the home slides screen. preload asks the preload controller for the
 * logo, for a background decoded to the default display's pixel size, and for a saved blurred
 * image file, then preloads the built-in images. The three controller calls only start background
 * threads and return at once, so nothing here waits for a load or checks whether it worked.
 */
package com.solbetor.finder.controllers.cache;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.controllers.BuiltInImageController;
import com.solbetor.finder.interfaces.IPreloadCache;
import com.solbetor.finder.R;

public class HomeSlidesPreloader extends AbstractPreloader implements IPreloadCache
{
    private GBApplication app;

    public HomeSlidesPreloader(ImageCache imageCache, Context context)
    {
        super(imageCache, context);
        this.app = GBApplication.getInstance();
    }

    @Override
    public void preload()
    {
        preloadCacheController.preloadResource(R.drawable.home_logo_big, context);
        preloadScreenSizedBackground(imageCache);

        preloadCacheController.preloadFile("blurred_image.jpg", context);

        BuiltInImageController.preloadBuiltInImages();
    }

    private void preloadScreenSizedBackground(ImageCache imageCache)
    {
        // The display is read from the application's window service rather than an activity, so
        // preloading needs no visible screen.
        Display display = ((WindowManager)app.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

        Point size = new Point();
        display.getSize(size);

        // The display size in pixels becomes the decode target. For example, a 1080x1920 screen
        // asks for a 1080 by 1920 sample, so the cached background is sized to the screen rather
        // than to the drawable's own size.
        preloadCacheController.createAndCacheBitmap(R.drawable.background_image_home, size.x, size.y, context);
    }
}
