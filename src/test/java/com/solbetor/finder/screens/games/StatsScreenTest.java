/*
 * Opens StatsScreen under Robolectric against a local FinderApiServer that supplies the
 * statistics. The tests check the list of game statistics, the nickname save and the redirect to
 * sign-in. await advances the main looper in rounds until a condition holds, and fails the test if
 * it never does. The find helpers see only visible views, so a hidden editor counts as absent.
 * texts and message turn list rows and the latest dialog into strings to compare.
 */
package com.solbetor.finder.screens.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import com.solbetor.finder.ui.StandardButton;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import BradeVik.StyledEditTextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.solbetor.finder.Intents;
import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.standin.FinderApiServer;
import com.solbetor.finder.utils.persistance.DbWrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StatsScreenTest {
    /**
     * The app's settings store; tests write BaseUrl and GamesLoginType there before the screen
     * reads them.
     */
    private final DbWrapper db = ((GBApplication) RuntimeEnvironment.getApplication()).getDbWrapper();

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds, each giving 100 ms of looper time plus a 10 ms real sleep for
        // background replies.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // The assertion comes at the end, so a condition that never holds fails here rather than
        // later.
        assertTrue(condition.getAsBoolean());
    }

    /** The views of the type that show in the view, in order. */
    private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
        // A view that is not VISIBLE is skipped along with its whole subtree, even if its children
        // are visible themselves.
        if (view.getVisibility() != View.VISIBLE) {
            return found;
        }
        if (type.isInstance(view)) {
            found.add(type.cast(view));
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), type, found);
        }
        return found;
    }

    private static <T extends View> T find(StatsScreen screen, Class<T> type) {
        List<T> found = find(screen.getWindow().getDecorView(), type, new ArrayList<T>());
        // The first match in tree order, or null when none is showing.
        return found.isEmpty() ? null : found.get(0);
    }

    private static String texts(View view) {
        StringBuilder texts = new StringBuilder();
        for (TextView text : find(view, TextView.class, new ArrayList<TextView>())) {
            // Each text ends with '|', so a group titled "Bubble Pop" showing the sign "+" gives
            // "Bubble Pop|+|".
            texts.append(text.getText()).append('|');
        }
        return texts.toString();
    }

    private static String message() {
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Title and content joined by ": ", for example "Nickname: Please enter a nickname."; the
        // cast assumes the latest dialog is a MaterialDialog.
        return dialog == null ? "" : dialog.getTitleView().getText() + ": " + dialog.getContentView().getText();
    }

    @Test
    public void theScreenShowsTheStatisticsAndSavesOnlyANonBlankNickname() throws Exception {
        FinderApiServer server = new FinderApiServer();
        try {
            // Saved before the screen is built, so its statistics request goes to this server.
            db.saveSetting("BaseUrl", 0, server.getBaseUrl());
            final StatsScreen screen = Robolectric.buildActivity(StatsScreen.class).setup().get();
            assertEquals(R.layout.stats_screen, screen.getResourceId());
            assertNotNull(screen.findViewById(R.id.rootLayout));
            await(() -> find(screen, ExpandableListView.class) != null);

            // One group a row, headed by its header; its children: the header, fields and footer.
            ExpandableListView list = find(screen, ExpandableListView.class);
            ExpandableListAdapter rows = list.getExpandableListAdapter();
            assertEquals(2, rows.getGroupCount());
            // Group 0 is asked for collapsed and shows "+"; group 1, asked for expanded, shows
            // "-".
            assertEquals("Bubble Pop|+|", texts(rows.getGroupView(0, false, null, list)));
            StringBuilder children = new StringBuilder();
            for (int i = 0; i < rows.getChildrenCount(0); i++) {
                // The last child is flagged as last; together, the children of group 0 give the
                // header, the two fields and the footer text.
                children.append(texts(rows.getChildView(0, i, i == rows.getChildrenCount(0) - 1, null, list)));
            }
            assertEquals("Bubble Pop|Games played|12|Best score|4800|This week|", children.toString());
            assertEquals("Fuel Points|-|", texts(rows.getGroupView(1, true, null, list)));
            assertEquals(3, rows.getChildrenCount(1));

            // No name yet: the editor shows. An empty or blank name is refused and not sent.
            StyledEditTextView name = find(screen, StyledEditTextView.class);
            StandardButton save = find(screen, StandardButton.class);
            // Both the empty string and a string of spaces only are refused.
            for (String blank : new String[] {"", "   "}) {
                name.setText(blank);
                save.performClick();
                // Time for a reply, had the name been sent.
                for (int i = 0; i < 30; i++) {
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(10);
                }
                assertEquals("Nickname: Please enter a nickname.", message());
                // Dismissing and resetting clear the dialog, so the next round's message comes
                // from a new one.
                ShadowDialog.getLatestDialog().dismiss();
                ShadowDialog.reset();
            }
            // A result of 0 means no save was reported.
            assertEquals(0, shadowOf(screen).getResultCode());

            name.setText("Ace");
            save.performClick();
            await(() -> message().startsWith("Name saved"));
            assertEquals("Name saved: You show on the leaderboard as Ace.", message());
            // The save sets 13371337 as the result, the same code the home screen test waits for.
            assertEquals(13371337, shadowOf(screen).getResultCode());
            // Once a name is held the editor is hidden or removed, and the name shows in the list.
            assertNull(find(screen, StyledEditTextView.class));
            assertTrue(texts(list).contains("|Ace|"));
            // Saving leaves the screen open.
            assertFalse(screen.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPlayerWhoMustSignInIsSentToTheSignIn() {
        // With GamesLoginType saved as 4, the screen shows no statistics; it starts sign-in and
        // finishes.
        db.saveSetting("GamesLoginType", 1, 4);
        StatsScreen screen = Robolectric.buildActivity(StatsScreen.class).setup().get();

        Intent signIn = shadowOf(screen).getNextStartedActivity();
        // The started activity's action is Intents.ACTION followed by "SignIn".
        assertEquals(Intents.ACTION + "SignIn", signIn.getAction());
        assertTrue(screen.isFinishing());
        assertNull(find(screen, ExpandableListView.class));
    }
}
