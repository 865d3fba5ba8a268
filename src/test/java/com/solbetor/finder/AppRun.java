/*
 * Runs the app end to end in a Robolectric test. A FinderApiServer is started and its base URL is
 * saved as the "BaseUrl" setting. The home, station and stats screens are then built one after
 * another, and each is passed to screenshot. screenshot advances the main looper so that posted
 * work runs, then lays out the window and draws it into a PNG file. The server is stopped in a
 * finally block, so it is released even when building or drawing a screen throws.
 */
package com.solbetor.finder;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.screens.HomeScreen;
import com.solbetor.finder.screens.games.StatsScreen;
import com.solbetor.finder.screens.station.StationScreen;
import com.solbetor.finder.standin.FinderApiServer;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Runs the app under Robolectric against the stand-in web API server on 127.0.0.1: the application,
 * then each screen, whose queries are let finish before a screenshot of it is saved under target/.
 * Run with: mvn -B test -Dtest=AppRun
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {

    /** Lets the screen's queries answer, then draws its window at 480x800 into target/<name>.png. */
    private static void screenshot(Activity screen, String name) throws Exception {
        // Each of the 50 rounds gives 100 ms of looper time and 20 ms of real time, about 5 s
        // simulated and 1 s of wall time in all. The real sleep lets other threads post their
        // results before the next round runs them.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        View window = screen.getWindow().getDecorView();
        // Measuring and laying out at exactly 480x800 makes the view fill the bitmap, whatever
        // size the window had before.
        window.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        window.layout(0, 0, 480, 800);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        // The path is relative, so it resolves against the working directory. FileOutputStream
        // throws when no target directory exists there.
        File file = new File("target", name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }

    @Test
    public void run() throws Exception {
        FinderApiServer server = new FinderApiServer();
        try {
            GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
            // This is saved before any screen is built, so every screen built after it finds the
            // server's URL.
            app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
            screenshot(Robolectric.buildActivity(HomeScreen.class).setup().get(), "home");
            // The station screen is opened for station 101 through its "station" extra.
            screenshot(Robolectric.buildActivity(StationScreen.class,
                    new Intent(app, StationScreen.class).putExtra("station", 101)).setup().get(), "station");
            screenshot(Robolectric.buildActivity(StatsScreen.class).setup().get(), "stats");
        } finally {
            server.stop();
        }
    }
}
