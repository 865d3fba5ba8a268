/*
 * Runs SlideFragment inside an activity against a FinderApiServer on a local port, whose address
 * is saved as the BaseUrl setting before each test. show builds the activity, attaches the
 * fragment with commitNow and lets the looper run a few rounds. waitFor then alternates idling the
 * main looper and sleeping until a condition holds, and shown reads the schedule ids from the
 * fragment's adapter. The After step destroys the activity so that its fragment handles no later
 * EventBus posts, then stops the server.
 */
package com.solbetor.finder.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.queries.responses.payloads.SlidesPayload;
import com.solbetor.finder.entities.slides.Slide;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.objects.models.events.RefreshListOfSlidesEvent;
import com.solbetor.finder.queries.BaseQuery;
import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.standin.FinderApiServer;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;

import de.greenrobot.event.EventBus;

/**
 * The slide fragment against the stand-in server, whose screen 1 holds slides 11 and 12 (12 depends
 * on 11) and screen 2 slide 21.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SlideFragmentTest {
    /**
     * The application's settings store, written by the fragment and read back by the assertions.
     */
    private final DbWrapper db = ((GBApplication) RuntimeEnvironment.getApplication()).getDbWrapper();
    private FinderApiServer server;
    /**
     * Set only by show, so every test must call show before stopServer pauses and destroys it.
     */
    private ActivityController<Screen> controller;

    /**
     * An empty StandardActivity subclass for the controller to build.
     */
    public static class Screen extends StandardActivity {
    }

    @Before
    public void startServer() throws Exception {
        server = new FinderApiServer();
        // Saved as version 0; the fragment's queries are sent to the address stored in this
        // setting.
        db.saveSetting("BaseUrl", 0, server.getBaseUrl());
    }

    /** The screen goes, so that its fragment hears no more events. */
    @After
    public void stopServer() {
        // Draw traversals are a global Robolectric switch that the first test turns on, so it is
        // turned off again here.
        ShadowView.setUseRealDrawTraversals(false);
        controller.pause().stop().destroy();
        server.stop();
    }

    private SlideFragment show(int screenId, SlidesPayload payload) throws Exception {
        // setup takes the activity through create, start and resume, so the fragment is added to a
        // live screen.
        controller = Robolectric.buildActivity(Screen.class).setup();
        Screen screen = controller.get();
        SlideFragment fragment = new SlideFragment();
        fragment.setScreenId(screenId);
        fragment.setPayload(payload);
        // commitNow attaches the fragment at once, so its views exist when show returns.
        screen.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // A condition that never holds, so this runs exactly three rounds, 300 ms of looper time.
        waitFor(() -> false, 3);
        return fragment;
    }

    private static void waitFor(BooleanSupplier condition, int rounds) throws Exception {
        // Stops after the given number of rounds or as soon as the condition holds; it returns
        // quietly either way, so callers must assert afterwards.
        for (int i = 0; i < rounds && !condition.getAsBoolean(); i++) {
            // Idling runs the tasks due on the main looper, and the sleep gives the threads
            // fetching from the server real time to answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    private static List<Integer> shown(SlideFragment fragment) {
        List<Integer> ids = new ArrayList<>();
        // The adapter is null until slides arrive, which reads as an empty list.
        if (fragment.adapter != null) {
            for (Slide slide : fragment.adapter.getItems()) {
                ids.add(slide.getSlideScheduleId());
            }
        }
        return ids;
    }

    @Test
    public void aPullReloadsTheScreensSlidesAndSavesTheirStyles() throws Exception {
        // The window is drawn, so that the spinner's animation runs to its end, which starts the refresh.
        ShadowView.setUseRealDrawTraversals(true);
        // Screen 2 with no payload starts with no slides.
        SlideFragment fragment = show(2, null);
        assertEquals(List.of(), shown(fragment));

        long time = SystemClock.uptimeMillis();
        // A press at y 10, two moves and a release at y 400, 390 pixels further down, form the
        // pull that starts a refresh.
        fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int action : new int[] {MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            fragment.refreshLayout.dispatchTouchEvent(MotionEvent.obtain(time, time + 100, action, 100, 400, 0));
        }
        // Allows up to 300 rounds for the reload to bring slide 21.
        waitFor(() -> shown(fragment).equals(List.of(21)), 300);

        assertEquals(List.of(21), shown(fragment));
        // The reload also stored the slides' styles as settings, the list of their keys and
        // version 1 of the template.
        assertEquals("Play Bubble Pop", ((StyledLabel) db.getSetting("PlayNow", -1)).getText());
        assertEquals(List.of("GamesBackground", "PlayNow"), db.getSetting("SlideStyles", -1));
        assertEquals(Integer.valueOf(1), db.getVersion("SlideTemplate8"));
    }

    @Test
    public void aChangedSlideReloadsTheSlidesThatDependOnItAndDropsThoseNoLongerServed() throws Exception {
        // Slide 13, listed twice, depends on 11 too, but the server no longer has it.
        SlidesPayload payload = BaseQuery.createGson().fromJson("{\"Slides\": {\"SlideScreenProperties\": {}, \"SlideStyles\": [], "
                + "\"SlideData\": [{\"SlideScheduleId\": 11, \"Dependencies\": []}, {\"SlideScheduleId\": 12, \"Dependencies\": [11]}, "
                + "{\"SlideScheduleId\": 13, \"Dependencies\": [11]}, {\"SlideScheduleId\": 13, \"Dependencies\": [11]}]}}", SlidesPayload.class);
        // Slides 11, 12, 13 and 13 are shown in payload order, the duplicate kept.
        SlideFragment fragment = show(1, payload);
        assertEquals(List.of(11, 12, 13, 13), shown(fragment));
        // Held to check later which slide objects were kept and which replaced.
        Slide first = fragment.adapter.getItems().get(0);
        Slide second = fragment.adapter.getItems().get(1);
        View secondView = fragment.adapter.getViews().get(1);

        // Announces a change to slide 11, which 12 and both entries of 13 depend on.
        EventBus.getDefault().post(new RefreshListOfSlidesEvent(List.of(11)));
        // The slides to reload show faded until they come.
        assertEquals(0.5f, secondView.getAlpha(), 0);
        // Waits until 13 has gone from the list and 12 has come back.
        waitFor(() -> shown(fragment).equals(List.of(11, 12)), 300);

        assertEquals(List.of(11, 12), shown(fragment));
        // Only the dependants were requested, 13 once although listed twice; slide 11 itself was
        // not requested.
        assertEquals("[12,13]", server.getLastRequest("/Services/MobileApp/Slides/ScheduleIds").get("SlideScheduleIds").toString());
        // Slide 11 is still the same object, while slide 12 was replaced by the fetched one.
        assertSame(first, fragment.adapter.getItems().get(0));
        assertNotSame(second, fragment.adapter.getItems().get(1));
        // A view built now for position 1 is fully opaque again.
        assertEquals(1f, fragment.adapter.getView(1, null, fragment.listView).getAlpha(), 0);
        // The styles of the fetched slides are stored as settings too.
        assertEquals("Welcome back", ((StyledLabel) db.getSetting("Welcome", -1)).getText());
    }

    @Test
    public void aSlideLoadedWhileNoneAreShownIsShown() throws Exception {
        SlideFragment fragment = show(1, null);
        // Loading a slide into a fragment that shows none makes it the only slide.
        fragment.loadSlideById(12);
        waitFor(() -> shown(fragment).equals(List.of(12)), 300);
        assertEquals(List.of(12), shown(fragment));
    }
}
