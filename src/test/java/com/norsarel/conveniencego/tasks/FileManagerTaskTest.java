/*
 * Checks that FileManagerTask downloads the store's menu and images into the cache directory and
 * reports progress in a TextView. It also checks that the task leaves alone an image whose local
 * copy already carries the server file's time. The download helper runs the task on the thread
 * pool with CongoContext, the cache path and the id of the view to update, then waits for the done
 * broadcast. The test starts the server itself, and tearDown stops it.
 */
package com.norsarel.conveniencego.tasks;

import static com.norsarel.conveniencego.tasks.WebServiceTaskTest.awaitBroadcast;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.AsyncTask;
import android.widget.TextView;

import com.norsarel.conveniencego.R;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.standin.CongoServer;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FileManagerTaskTest {

    private CongoServer server;

    @After
    public void tearDown() {
        System.clearProperty("congo.server");
        server.stop();
    }

    private static void download(Activity activity) throws InterruptedException {
        // R.id.title is the progress view; it exists because the wait_view_scan layout is set on
        // the activity before each call.
        new FileManagerTask(activity).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, CongoContext.getInstance(),
                activity.getCacheDir().getAbsolutePath(), R.id.title);
        awaitBroadcast("Done downloading files");
    }

    @Test
    public void downloadsTheMenuAndTheNewerImages() throws Exception {
        server = WebServiceTaskTest.startSite();
        HashMap<String, String> settings = new HashMap<>();
        settings.put("StoreKey", "FUELSHOP-S7");
        CongoContext.getInstance().setSettings(settings);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.wait_view_scan);

        download(activity);
        File cache = activity.getCacheDir();
        // Menu data lands under company/store key, while images sit under the company folder
        // alone.
        assertTrue(new File(cache, "FUELSHOP/FUELSHOP-S7/menu_data.xml").isFile());
        assertEquals(2, CongoContext.getInstance().getMenuData().getMenu("food").size());
        File served = new File(CongoServer.class.getResource("content/coffee.png").toURI());
        File image = new File(cache, "FUELSHOP/coffee.png");
        assertArrayEquals(Files.readAllBytes(served.toPath()), Files.readAllBytes(image.toPath()));
        // The copy's time equals the server file's time cut to whole seconds: for example, 1234567
        // ms / 1000 * 1000 gives 1234000.
        assertEquals(served.lastModified() / 1000 * 1000, image.lastModified());
        assertTrue(((TextView) activity.findViewById(R.id.title)).getText().toString().endsWith("\n0 remaining"));

        // the next lookup leaves the copy, stamped with the upload time, as current
        Files.write(image.toPath(), new byte[] {1});
        image.setLastModified(served.lastModified() / 1000 * 1000);
        download(activity);
        assertArrayEquals(new byte[] {1}, Files.readAllBytes(image.toPath()));
    }
}
