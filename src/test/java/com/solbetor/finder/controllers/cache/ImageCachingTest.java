/*
 * Tests the app's image cache through the real GBApplication under Robolectric. It covers the
 * preloaders that fill memory and files, how a URL maps to a file in the cache folder, staleness
 * and clearing, and the older preference-keyed bitmap cache. Test images are blank PNGs written
 * straight into the cache folder or the files directory. Loading finishes on other threads, so
 * results are awaited by polling. What sits in memory is read through ImageCache's private
 * "memory" LruCache by reflection.
 */
package com.solbetor.finder.controllers.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.solbetor.finder.GBPreferenceManager;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.application.ImageCache;
import com.solbetor.finder.utils.OldBitmapCacheUtils;
import com.solbetor.finder.utils.cache.ImageCacheUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImageCachingTest {
    private final GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
    private final ImageCache cache = app.getImageCache();
    private final File cacheDir = ImageCacheUtils.getCacheDirectory(app);

    /**
     * Closes the stream itself, so callers can open it inline in the argument.
     */
    private static void writePng(OutputStream out, int size) throws IOException {
        Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /**
     * Polls up to 500 times, 10 ms apart (about 5 s), then asserts once more. A condition that
     * never holds fails the test instead of hanging it.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    @SuppressWarnings("unchecked")
    private boolean inMemory(Object key) throws Exception {
        // The memory cache is keyed by strings, so resource ids and file names are both looked up
        // through toString. Renaming the private field breaks this helper.
        Field memory = ImageCache.class.getDeclaredField("memory");
        memory.setAccessible(true);
        return ((LruCache<String, Bitmap>) memory.get(cache)).get(key.toString()) != null;
    }

    @Test
    public void thePreloadersFillTheCacheWithResourcesFilesAndTheImagesListedForTheirKey() throws Exception {
        // The files and the "main_screen" list must exist before the preloaders run. The grid
        // preloader loads the names in that list, here "tile.png", from the cache folder.
        writePng(ImageCacheUtils.openCacheOutputStream("tile.png", app), 4);
        writePng(ImageCacheUtils.openCacheOutputStream("blurred_image.jpg", app), 5);
        app.getDbWrapper().saveSetting("main_screen", 1, new ArrayList<>(Arrays.asList("tile.png")));
        PreloadCacheController controller = new PreloadCacheController(cache);

        // Preloading completes asynchronously, so each result is awaited rather than asserted
        // right after runPreload.
        controller.runPreload(new HomeGridPreloader(cache, app));
        await(() -> inMemory(R.drawable.home_logo_big) && inMemory(R.drawable.background_image_home) && inMemory("tile.png"));
        controller.runPreload(new HomeSlidesPreloader(cache, app));
        // The screen-sized background is also written to the file of its key.
        final File background = new File(cacheDir, Integer.toString(R.drawable.background_image_home));
        await(() -> inMemory("blurred_image.jpg") && inMemory(R.drawable.badge_middle) && background.isFile());
        // "missing.png" was never written or listed, so it must not appear in memory.
        assertFalse(inMemory("missing.png"));
    }

    @Test
    public void anImageOfAUrlIsKeptInTheCacheFolderUntilTheCacheIsStale() {
        String path = ImageCacheUtils.getCachePathForUrl("http://127.0.0.1/img/pump 7.png?w=2");
        assertEquals(new File(cacheDir, "pump_7.png_w_2").getAbsolutePath(), path);
        cache.putBitmap(Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888), path, false, app, false);

        // A cache that never held it reads it from the file.
        assertEquals(3, new ImageCache().getBitmapDrawable(path, app).getBitmap().getWidth());

        GBPreferenceManager preferences = new GBPreferenceManager(app);
        assertFalse(ImageCacheUtils.isCacheStale(preferences));
        // Storing version 0 marks the cache stale. Clearing removes the saved file and stores a
        // version that is no longer stale, so the checks before and after it differ only by this
        // step.
        preferences.setImageCacheVersion(0);
        assertTrue(ImageCacheUtils.isCacheStale(preferences));
        ImageCacheUtils.clearImageCache(app, preferences);
        assertNull(cache.getBitmap(path, app));
        assertFalse(ImageCacheUtils.isCacheStale(preferences));
    }

    @Test
    public void oldBitmapCacheGivesBackTheFileOfItsUrlAndLoadsANewUrlAgain() throws Exception {
        // first.png is never written, so any image returned for firstUrl can only come from the
        // cache folder.
        File first = new File(app.getFilesDir(), "first.png");
        File second = new File(app.getFilesDir(), "second.png");
        writePng(new FileOutputStream(second), 5);
        String firstUrl = first.toURI().toString();
        String secondUrl = second.toURI().toString();

        // The image of the URL saved for "logo" is in the cache folder, under the MD5 of the key.
        new GBPreferenceManager(app).putString("logo_bitmap", firstUrl);
        // The file name is the MD5 digest of "logo_bitmap" read as a signed BigInteger in hex. A
        // digest with its top bit set gives a leading minus sign, and leading zero bytes are
        // dropped.
        byte[] md5 = MessageDigest.getInstance("MD5").digest("logo_bitmap".getBytes());
        writePng(new FileOutputStream(new File(cacheDir, new BigInteger(md5).toString(16))), 3);
        OldBitmapCacheUtils utils = OldBitmapCacheUtils.getInstance();
        // The key "logo" is stored in preferences as "logo_bitmap". Width 3 shows the bitmap came
        // from the cache file written above.
        assertEquals(3, utils.loadBitmapFromPreference(firstUrl, "logo", null, app).getWidth());

        // Another URL replaces it: it is loaded, kept in memory and saved as the key's URL.
        Bitmap loaded = utils.loadBitmapFromPreference(secondUrl, "logo", null, app);
        assertEquals(5, loaded.getWidth());
        // Asking again with the same URL returns the very same Bitmap instance, so the second call
        // is served from memory.
        assertSame(loaded, utils.loadBitmapFromPreference(secondUrl, "logo", null, app));
        assertEquals(secondUrl, new GBPreferenceManager(app).getString("logo_bitmap"));
        assertNotNull(loaded);
    }
}
