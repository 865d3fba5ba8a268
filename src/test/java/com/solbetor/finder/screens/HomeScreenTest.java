package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.standin.FinderApiServer;
import com.solbetor.finder.ui.slides.SlideView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /** The views of the type in the hierarchy, depth first. */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Starts the app on its home screen and runs the main looper until its two home slides show. */
    public static ActivityController<HomeScreen> start() throws InterruptedException {
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        View content = controller.get().getWindow().getDecorView();
        for (int i = 0; i < 300 && find(content, SlideView.class, new ArrayList<>()).size() < 2; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        return controller;
    }

    @Test
    @Config(qualifiers = "es")
    public void theStartStoresTheStationSettingsAndTheStringsOfTheDeviceLanguageThenAsksWithTheirVersions() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        FinderApiServer server = new FinderApiServer();
        try {
            app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
            start().pause().stop().destroy();
            assertEquals(Arrays.asList(1, 2, 4, 5, 8, 12, 11, 9, 6, 7), app.getDbWrapper().getSetting("StationMenuOrder", -1));
            assertEquals("Cargando la estación...", app.getDbWrapper().getString("LoadingStationSingular", -1));
            assertEquals(Integer.valueOf(2), app.getDbWrapper().getVersion("Strings"));

            // The second start holds the strings: init asks for type 3 only, the configurations for
            // updates of the strings held.
            start().pause().stop().destroy();
            JsonObject init = server.getLastRequest("/Services/MobileApp/Init").getAsJsonObject("AppConfigCacheVersions");
            assertEquals("[3]", init.get("ConfigurationTypesList").toString());
            assertEquals(2, init.get("Strings").getAsInt());
            JsonObject configurations = server.getLastRequest("/Services/MobileApp/Configurations/GetAll")
                    .getAsJsonObject("AppConfigCacheVersions");
            assertEquals("[1,2]", configurations.get("ConfigurationTypesList").toString());
            assertEquals(2, configurations.get("Strings").getAsInt());
        } finally {
            server.stop();
        }
    }

    @Test
    public void theAppStartsOnTheHomeSlidesThatTheServerGives() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        FinderApiServer server = new FinderApiServer();
        ActivityController<HomeScreen> controller = null;
        try {
            app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
            controller = Robolectric.buildActivity(HomeScreen.class).setup();
            HomeScreen screen = controller.get();
            View content = screen.getWindow().getDecorView();
            for (int i = 0; i < 300 && find(content, SlideView.class, new ArrayList<>()).size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            List<Integer> shown = new ArrayList<>();
            for (SlideView slide : find(content, SlideView.class, new ArrayList<>())) {
                shown.add((Integer) slide.getTag(com.solbetor.finder.R.id.slide_schedule_id));
            }
            assertEquals(List.of(11, 12), shown);
            List<String> texts = new ArrayList<>();
            for (TextView text : find(content, TextView.class, new ArrayList<>())) {
                texts.add(text.getText().toString());
            }
            assertTrue(texts.toString(), texts.contains("Welcome back"));
            assertEquals(1, find(content, ListView.class, new ArrayList<>()).size());
            assertNotNull(app.tokenResponse.getPayload());
            assertNotNull(server.getLastRequest("/Services/MobileApp/Configurations/GetAll"));
        } finally {
            // The screen goes, so that its fragment hears no more events.
            if (controller != null) {
                controller.pause().stop().destroy();
            }
            server.stop();
        }
    }
}
