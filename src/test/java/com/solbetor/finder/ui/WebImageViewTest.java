/*
 * Builds WebImageView instances that download a PNG from a FinderApiServer. A callback records
 * what each load reports, and the tests check that a first load comes from the network and a
 * repeat load from the cache, that a forced-scale view stretches its image, and that a missing
 * image fails each time. Native graphics mode makes the bitmaps real decoded images, so their
 * pixels can be compared.
 */
package com.solbetor.finder.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.solbetor.finder.interfaces.WebViewImageCallback;
import com.solbetor.finder.standin.FinderApiServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WebImageViewTest {

    /**
     * Keeps the last result it was given; await polls these fields, so a test must clear bitmap
     * before waiting for another load.
     */
    private static class Loaded implements WebViewImageCallback {
        Bitmap bitmap;
        boolean fromCache;
        String failed;

        @Override
        public void onImageLoadFailed(String url) {
            failed = url;
        }

        @Override
        public void onImageLoaded(String url, Bitmap bitmap, boolean fromCache) {
            this.bitmap = bitmap;
            this.fromCache = fromCache;
        }
    }

    private static Loaded load(Activity activity, String url) throws InterruptedException {
        Loaded loaded = new Loaded();
        // build starts the load; the view itself is not kept.
        new WebImageView.Builder(activity, url).setCallback(loaded).build();
        return await(loaded);
    }

    private static Loaded await(Loaded loaded) throws InterruptedException {
        // Up to 300 rounds of 10 ms of real sleep plus 200 ms of main looper time, ending once
        // either callback has run.
        for (int i = 0; i < 300 && loaded.bitmap == null && loaded.failed == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        }
        return loaded;
    }

    @Test
    public void anImageLoadedFromTheServerIsShownThenComesFromTheCache() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FinderApiServer server = new FinderApiServer();
        String url = server.getBaseUrl() + "/photos/101.png";
        Loaded first = load(activity, url);
        // The server stops before the second load, so that load can only succeed from the cache.
        server.stop();
        assertEquals(64, first.bitmap.getWidth());
        assertEquals(0xFF4682B4, first.bitmap.getPixel(10, 10));
        assertFalse(first.fromCache);

        Loaded again = load(activity, url);
        assertTrue(again.fromCache);
        assertEquals(0xFF4682B4, again.bitmap.getPixel(10, 10));
    }

    @Test
    public void aForcedScaleImageIsStretchedToItsSizeAndTheViewThenLoadsAnother() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FinderApiServer server = new FinderApiServer();
        String url = server.getBaseUrl() + "/photos/101.png";
        try {
            Loaded loaded = new Loaded();
            WebImageView view = new WebImageView.Builder(activity, url).setWidth(100).setHeight(50)
                    .setForcedScale(true).setCallback(loaded).build();
            await(loaded);
            // Forced scale with a set width and height gives the inner ImageView the FIT_XY scale
            // type.
            assertEquals(ScaleType.FIT_XY, ((ImageView) view.getChildAt(0)).getScaleType());

            // Cleared so await waits for the next load instead of returning at once.
            loaded.bitmap = null;
            // The query string makes a new URL, so the image is fetched again and not taken from
            // the cache.
            view.loadImage(url + "?v=2");
            assertFalse(await(loaded).fromCache);
            assertEquals(0xFF4682B4, loaded.bitmap.getPixel(10, 10));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aMissingImageIsReportedAsFailedEachTimeAndNotCached() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FinderApiServer server = new FinderApiServer();
        String url = server.getBaseUrl() + "/photos/999.png";
        try {
            assertEquals(url, load(activity, url).failed);
            // A second failure for the same URL shows the failed load left nothing in the cache to
            // serve.
            assertEquals(url, load(activity, url).failed);
        } finally {
            server.stop();
        }
    }
}
