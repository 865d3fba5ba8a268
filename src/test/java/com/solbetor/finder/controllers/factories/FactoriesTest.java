/*
 * Checks two view factories under Robolectric with native graphics: a snackbar whose texts come
 * from label settings, and a badge drawn onto a bitmap canvas. The snackbar test saves StyledLabel
 * settings through label, shows the bar on a view set as the activity's content, and reads the
 * bar's text and action views through snackbarView. The badge test hands drawBadge a MapContext
 * that decodes and cuts images straight from resources, then scans every pixel of the result.
 */
package com.solbetor.finder.controllers.factories;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solbetor.finder.R;
import com.solbetor.finder.application.GBApplication;
import com.solbetor.finder.entities.styledviewdata.StyledLabel;
import com.solbetor.finder.interfaces.BitmapInterface;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FactoriesTest {
    /**
     * Each test instance gets its own activity, and snackbarView searches this activity's window,
     * so the anchor must be set as its content view first.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private static void label(String key, String text) {
        StyledLabel label = new StyledLabel();
        label.setText(text);
        // Saved under version 1; the builder's message and action keys name settings saved this
        // way.
        GBApplication.getInstance().getDbWrapper().saveSetting(key, 1, label);
    }

    private TextView snackbarView(int id) {
        // Idles the main looper for one simulated second so the show animation and any work posted
        // by a click finish before the lookup; after the bar is dismissed, the same lookup returns
        // null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity.findViewById(id);
    }

    @Test
    public void theSnackbarShowsItsLabelsAndItsActionRunsOnce() {
        View anchor = new View(activity);
        activity.setContentView(anchor);
        label("station_saved", "Station saved");
        label("station_saved_undo", "Undo");
        // A one-element array, because the anonymous listener can only capture effectively final
        // locals but must count its clicks.
        final int[] clicks = {0};
        new SnackBarFactory.SnackBarBuilder(anchor).setMessageKey("station_saved").setActionKey("station_saved_undo")
                .setActionListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        clicks[0]++;
                    }
                }).build().show();

        TextView action = snackbarView(android.support.design.R.id.snackbar_action);
        assertEquals("Undo", action.getText().toString());
        // The action text is drawn in the app's accent colour.
        assertEquals(activity.getColor(R.color.colorAccent), action.getCurrentTextColor());
        assertEquals("Station saved", snackbarView(android.support.design.R.id.snackbar_text).getText().toString());
        // One click must run the listener exactly once and dismiss the bar, so the next lookup
        // finds no action view.
        action.performClick();
        assertEquals(1, clicks[0]);
        assertNull(snackbarView(android.support.design.R.id.snackbar_action));

        // Without its labels the bar shows the fallback text and no action.
        new SnackBarFactory.SnackBarBuilder(anchor).setMessageKey("missing").setFallbackText("Saved").build().show();
        // The missing key gives no message label, so the fallback text is shown instead.
        assertEquals("Saved", snackbarView(android.support.design.R.id.snackbar_text).getText().toString());
        // Here the action view exists but is hidden, unlike after the dismiss above, where the
        // lookup found nothing.
        assertEquals(View.GONE, snackbarView(android.support.design.R.id.snackbar_action).getVisibility());
    }

    /** The map screen's context, which loads the badge images. */
    private static class MapContext extends ContextWrapper implements BitmapInterface {
        /**
         * Wraps the activity, so resources and other context calls go to it.
         */
        MapContext(Activity activity) {
            super(activity);
        }

        @Override
        public Bitmap loadBitmap(Resources resources, int resourceId, boolean cache) {
            // Decodes the resource on every call; the cache flag has no effect here.
            return BitmapFactory.decodeResource(resources, resourceId);
        }

        @Override
        public Bitmap extractBitmap(Bitmap source, String key, int x, int y, int width, int height, Matrix matrix, boolean filter, boolean cache) {
            // Cuts the region and applies the matrix with the platform call; the key and cache
            // flag are not used.
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        }
    }

    @Test
    public void theBadgeIsDrawnFromItsThreeImagesWithItsTextInWhite() {
        MapContext context = new MapContext(activity);
        // The reference colour is the top-left pixel of the middle image, compared at the end with
        // a pixel inside the drawn badge.
        int badgeColour = BitmapFactory.decodeResource(activity.getResources(), R.drawable.badge_middle).getPixel(0, 0);
        // A transparent 80 by 60 ARGB_8888 bitmap, so every pixel the badge leaves untouched reads
        // 0.
        Bitmap pin = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        // Draws the text "12" with its corner at (50, 20) and a scale of 2, which doubles the
        // 20-pixel images to 40 rows.
        BadgeFactory.getInstance(context).drawBadge("12", 50, 20, 2f, new Canvas(pin), context);

        // The images are 20 high, drawn twice as large: the badge fills rows 20 to 59 left of the
        // corner and a little beyond it (half the text's width), and nothing lies above or beside.
        int text = 0;
        for (int x = 0; x < 80; x++) {
            for (int y = 0; y < 60; y++) {
                int pixel = pin.getPixel(x, y);
                text += (pixel == Color.WHITE) ? 1 : 0;
                // Above row 20, left of x 16 or from x 60 on, every pixel must stay transparent;
                // in columns 24 to 51 every pixel of the badge's rows must be painted.
                if (y < 20 || x < 16 || x >= 60) {
                    assertEquals(0, pixel);
                } else if (x >= 24 && x < 52) {
                    assertTrue(pixel != 0);
                }
            }
        }
        // More than 50 pure white pixels show that the text was drawn, and drawn in white.
        assertTrue(text > 50);
        // A pixel two rows above the badge's bottom edge must carry exactly the middle image's
        // colour.
        assertEquals(badgeColour, pin.getPixel(36, 58));
    }
}
