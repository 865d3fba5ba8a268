/*
 * Robolectric tests for a screen's branding images and for choosing a sample size when decoding.
 * The first test registers the SDK for company FUELSHOP and copies one image resource into the
 * cache directory, under that company's name, as background.jpg and header.png. It then opens the
 * past-purchases screen and checks that both layouts use those files and that the header is sized
 * to the screen width. The second test gives chooseSampleSize a 2000 by 2000 image and a 400 by
 * 400 target.
 */
package com.norsarel.conveniencego;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.norsarel.conveniencego.model.ImagesManager;
import com.norsarel.conveniencego.pap.activities.PastPurchases;
import com.norsarel.conveniencego.standin.CongoServer;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CongoBaseActivityTest {

    @Test
    public void aScreenShowsTheBrandingImagesThatTheCompanyDownloaded() throws Exception {
        CongoTest.register(new CongoConfig.Builder(RuntimeEnvironment.getApplication(), "FUELSHOP", "CONGO").build());
        File images = new File(RuntimeEnvironment.getApplication().getCacheDir(), "FUELSHOP");
        images.mkdirs();
        for (String name : new String[] {"background.jpg", "header.png"}) {
            // Both files get the same image, which the assertions below expect to be 16 pixels on
            // a side.
            try (InputStream in = CongoServer.class.getResourceAsStream("content/coffee.png")) {
                Files.copy(in, new File(images, name).toPath());
            }
        }

        Activity screen = Robolectric.buildActivity(PastPurchases.class, Congo.Action.PREVIOUS_PURCHASES.createIntent())
                .setup().get();
        View background = screen.findViewById(R.id.congo_background_layout);
        // A width of 16 on the background's bitmap shows that the layout drew the copied file.
        assertEquals(16, ((BitmapDrawable) background.getBackground()).getBitmap().getWidth());
        View header = screen.findViewById(R.id.congo_header_layout);
        assertEquals(16, ((BitmapDrawable) header.getBackground()).getBitmap().getHeight());
        // the square header spans the screen's width and keeps its shape
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        assertEquals(width, header.getLayoutParams().width);
        assertEquals(width, header.getLayoutParams().height);
    }

    @Test
    public void anImageTooLargeForTheMemoryKeepsItsLargerSampleSize() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 2000;
        options.outHeight = 2000;
        options.inDensity = 160;
        // A sample size of 4 brings 2000 down to 500 pixels a side, still above the 400 target;
        // the test expects 4 to be the result.
        assertEquals(4, new ImagesManager(RuntimeEnvironment.getApplication()).chooseSampleSize(options, 400, 400));
    }
}
