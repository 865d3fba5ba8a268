/*
 * Starts HomeScreen under Robolectric against a local FinderApiServer whose URL is saved as the
 * BaseUrl setting. The tests check what the start stores and sends, which slides show, how slide
 * events change them, and what happens with no server. Server replies come back off the main
 * thread, so waitFor advances the main looper's clock and sleeps in short rounds until a condition
 * holds. find walks the view tree to locate slides, text views and buttons. Tests that keep the
 * controller and server in fields leave teardown to the @After method; the others stop both in
 * their own finally blocks.
 */
package com.solbetor.finder.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import BradeVik.StyledEditTextView;

import com.google.gson.JsonObject;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.objects.models.events.RefreshAllSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.objects.models.events.RefreshSlideEvent;
import com.solbetor.finder.screens.games.StatsScreen;
import com.solbetor.finder.standin.FinderApiServer;
import com.solbetor.finder.ui.StandardButton;
import com.solbetor.finder.ui.slides.SlideView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import de.greenrobot.event.EventBus;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * Set only by the tests that rely on stopScreenAndServer; it stays null otherwise, which that
     * method checks.
     */
    private FinderApiServer server;
    private ActivityController<HomeScreen> controller;

    /** The views of the type in the hierarchy, depth first. */
    static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // Pre-order: a match is added before its children are searched, so the list follows tree
        // order from the top.
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        // Views that are not ViewGroups have no children and end the recursion.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), type, found);
            }
        }
        return found;
    }

    /** Starts the app on its home screen and runs the main looper until its two home slides show. */
    public static ActivityController<HomeScreen> start() throws InterruptedException {
        // setup() runs create, start and resume; the slides arrive later, once the server has
        // replied.
        ActivityController<HomeScreen> controller = Robolectric.buildActivity(HomeScreen.class).setup();
        View content = controller.get().getWindow().getDecorView();
        // Two SlideViews is the number of home slides the local server gives; start returns after
        // at most 300 rounds even if they never show, so callers make their own assertions.
        waitFor(() -> find(content, SlideView.class, new ArrayList<>()).size() >= 2);
        return controller;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 300 rounds, about 30 seconds of looper time; the loop stops early once the
        // condition holds and never fails on its own.
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            // idleFor runs the main-looper tasks that fall due within the next 100 ms, including
            // posted replies and delayed work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The real sleep gives background threads time to reach the local server and post
            // their results back.
            Thread.sleep(10);
        }
    }

    /**
     * The "es" qualifier runs the app in Spanish, so the stored strings are those for that device
     * language.
     */
    @Test
    @Config(qualifiers = "es")
    public void theStartStoresTheStationSettingsAndTheStringsOfTheDeviceLanguageThenAsksWithTheirVersions() throws Exception {
        GBApplication app = (GBApplication) RuntimeEnvironment.getApplication();
        FinderApiServer server = new FinderApiServer();
        try {
            app.getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
            // The whole lifecycle is run, so the next start begins from a fresh activity.
            start().pause().stop().destroy();
            // The station menu order and the Spanish loading string come from the server's reply,
            // now kept in the local store; Strings version 2 is the value that later requests
            // quote back.
            assertEquals(Arrays.asList(1, 2, 4, 5, 8, 12, 11, 9, 6, 7), app.getDbWrapper().getSetting("StationMenuOrder", -1));
            assertEquals("Cargando la estación...", app.getDbWrapper().getString("LoadingStationSingular", -1));
            assertEquals(Integer.valueOf(2), app.getDbWrapper().getVersion("Strings"));

            // The second start holds the strings: init asks for type 3 only, the configurations for
            // updates of the strings held.
            start().pause().stop().destroy();
            // getLastRequest gives the JSON body of the latest call to that path, which here comes
            // from the second start.
            JsonObject init = server.getLastRequest("/Services/MobileApp/Init").getAsJsonObject("AppConfigCacheVersions");
            assertEquals("[3]", init.get("ConfigurationTypesList").toString());
            assertEquals(2, init.get("Strings").getAsInt());
            // The configurations call lists types 1 and 2 and quotes the held Strings version 2,
            // just as the init call does.
            JsonObject configurations = server.getLastRequest("/Services/MobileApp/Configurations/GetAll")
                    .getAsJsonObject("AppConfigCacheVersions");
            assertEquals("[1,2]", configurations.get("ConfigurationTypesList").toString());
            assertEquals(2, configurations.get("Strings").getAsInt());
        } finally {
            // Stopped in finally, so a failed assertion does not leave the server running into the
            // next test.
            server.stop();
        }
    }

    /**
     * Uses local variables instead of the fields, so it does its own teardown below.
     */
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
            // The same wait that waitFor performs, written inline.
            for (int i = 0; i < 300 && find(content, SlideView.class, new ArrayList<>()).size() < 2; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(10);
            }
            List<Integer> shown = new ArrayList<>();
            for (SlideView slide : find(content, SlideView.class, new ArrayList<>())) {
                // Each SlideView carries its schedule id as a view tag; the ids come out in tree
                // order, top slide first.
                shown.add((Integer) slide.getTag(com.solbetor.finder.R.id.slide_schedule_id));
            }
            assertEquals(List.of(11, 12), shown);
            List<String> texts = new ArrayList<>();
            for (TextView text : find(content, TextView.class, new ArrayList<>())) {
                texts.add(text.getText().toString());
            }
            // The list of all texts is the failure message, so a miss shows what was on screen.
            assertTrue(texts.toString(), texts.contains("Welcome back"));
            assertEquals(1, find(content, ListView.class, new ArrayList<>()).size());
            // A token payload is held after the start, which shows the init exchange finished.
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

    /** The screen goes, so that its fragment hears no more events. */
    @After
    public void stopScreenAndServer() {
        // Runs after every test; only the tests that set the fields leave anything to stop here.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.stop();
        }
    }

    /** The schedule ids of the slides on screen, with their alpha when faded. */
    private static List<String> shown(View content) {
        List<String> shown = new ArrayList<>();
        for (SlideView slide : find(content, SlideView.class, new ArrayList<>())) {
            shown.add(slide.getTag(com.solbetor.finder.R.id.slide_schedule_id) + (slide.getAlpha() < 1 ? "@" + slide.getAlpha() : ""));
        }
        return shown;
    }

    @Test
    public void theHomeSlidesFollowTheirUpdatesEvenThoseMadeOnAnotherScreen() throws Exception {
        // Kept in the field so that stopScreenAndServer stops it even if an assertion fails.
        server = new FinderApiServer();
        ((GBApplication) RuntimeEnvironment.getApplication()).getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
        controller = start();
        View content = controller.get().getWindow().getDecorView();

        // 12 depends on 11: it shows faded until its new version replaces it.
        EventBus.getDefault().post(new RefreshListOfSlidesEvent(List.of(11)));
        // Checked straight after the post, with no looper run in between, so the fade is applied
        // while the event is handled.
        assertEquals(List.of("11", "12@0.5"), shown(content));
        // The new version of slide 12 arrives from the server and brings it back to full alpha.
        waitFor(() -> shown(content).equals(List.of("11", "12")));
        assertEquals(List.of("11", "12"), shown(content));

        // Slide 21 was not shown: it comes in at the top.
        EventBus.getDefault().post(new RefreshSlideEvent(controller.get(), 21, false));
        // Waits for a third slide, then checks that 21 comes first.
        waitFor(() -> shown(content).size() >= 3);
        assertEquals(List.of("21", "11", "12"), shown(content));

        // A nickname saved on the statistics screen, over the home screen, reloads the home slides.
        controller.pause();
        // Home is paused, as it would be under another activity, and stays alive to receive what
        // the save sends.
        StatsScreen stats = Robolectric.buildActivity(StatsScreen.class).setup().get();
        View statsContent = stats.getWindow().getDecorView();
        waitFor(() -> !find(statsContent, StyledEditTextView.class, new ArrayList<>()).isEmpty());
        // The first visible editor and the first StandardButton on the statistics screen are the
        // nickname field and its save button.
        find(statsContent, StyledEditTextView.class, new ArrayList<>()).get(0).setText("Ace");
        find(statsContent, StandardButton.class, new ArrayList<>()).get(0).performClick();
        // 13371337 is the result code the statistics screen sets once the nickname is saved.
        waitFor(() -> shadowOf(stats).getResultCode() == 13371337);
        // Resuming home lets the reload run and show slides 11 and 12 again.
        controller.resume();
        waitFor(() -> shown(content).equals(List.of("11", "12")));
        assertEquals(List.of("11", "12"), shown(content));
    }

    @Test
    public void withNoServerTheHomeScreenSaysSoAndARefreshDoesNotStayUp() throws Exception {
        server = new FinderApiServer();
        ((GBApplication) RuntimeEnvironment.getApplication()).getDbWrapper().saveSetting("BaseUrl", 0, server.getBaseUrl());
        // Stopped before the screen starts, so every request to the saved URL fails.
        server.stop();
        controller = Robolectric.buildActivity(HomeScreen.class).setup();
        // The failure shows only as a toast, and the wait ends once a toast is posted.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("The service could not be reached. Please try again.", ShadowToast.getTextOfLatestToast());

        // A refresh of the slides fails too, and its "Refreshing..." dialog goes.
        EventBus.getDefault().post(new RefreshAllSlidesEvent());
        // The dialog is read right after the post, so the event shows it at once.
        Dialog refreshing = ShadowDialog.getLatestDialog();
        assertTrue(refreshing.isShowing());
        // The failed refresh must hide the dialog; otherwise waitFor gives up after 300 rounds and
        // the assert below fails.
        waitFor(() -> !refreshing.isShowing());
        assertFalse(refreshing.isShowing());
    }
}
