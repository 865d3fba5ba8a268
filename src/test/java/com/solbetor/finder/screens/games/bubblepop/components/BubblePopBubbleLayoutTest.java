/*
 * Draws a BubblePopBubbleLayout into a bitmap and samples pixels to check two things: that the
 * bubbles are drawn, and that a popped bubble is replaced by burst frames, one frame per draw,
 * until it is gone. A bare GamesBaseScreen subclass gives the layout a context in which the frames
 * load.
 */
package com.solbetor.finder.screens.games.bubblepop.components;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.screens.games.GamesBaseScreen;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode is needed so that Canvas draws real pixels that getPixel can read.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubblePopBubbleLayoutTest {

    /** A games screen, which loads the burst frames. */
    public static class GameScreen extends GamesBaseScreen {
        /**
         * The screen needs no content of its own; only the base screen's setup matters.
         */
        @Override
        protected void buildContent(Bundle savedInstanceState) {
        }

        @Override
        public int getResourceId() {
            // An existing layout id is returned for the base screen to use.
            return R.layout.stats_screen;
        }
    }

    private static Bitmap draw(View view) {
        // The same 100 by 40 size as the layout, so bitmap coordinates match layout coordinates.
        Bitmap shot = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void theBubblesAreDrawnAndAPoppedOneBurstsFrameByFrameInItsPlace() {
        GameScreen screen = Robolectric.buildActivity(GameScreen.class).setup().get();
        BubblePopBubbleLayout layout = new BubblePopBubbleLayout(screen);
        Bitmap bubble = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bubble.eraseColor(Color.BLUE);
        BubblePopButton first = new BubblePopButton(layout, bubble, 0, 0);
        // The bubbles sit at x 0 and x 60 and are 40 px each, so their centres are at (20, 20) and
        // (80, 20).
        layout.setBubbles(Arrays.asList(first, new BubblePopButton(layout, bubble, 60, 0)));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 40);

        Bitmap shot = draw(layout);
        assertEquals(Color.BLUE, shot.getPixel(20, 20));
        assertEquals(Color.BLUE, shot.getPixel(80, 20));

        // The 32 px frames are centred on the 40 px bubble (from 4 to 36), one frame a draw.
        int[] frames = new int[4];
        // frames[3] is left at 0, the transparent pixel expected once a burst has run through its
        // three frames.
        int[] ids = {R.drawable.gm_pb_burst1, R.drawable.gm_pb_burst2, R.drawable.gm_pb_burst3};
        for (int i = 0; i < ids.length; i++) {
            // The centre pixel of each 32 px frame, compared with the bubble centre, which the
            // frame covers.
            frames[i] = BitmapFactory.decodeResource(screen.getResources(), ids[i]).getPixel(16, 16);
        }
        first.pop();
        shot = draw(layout);
        assertEquals(frames[0], shot.getPixel(20, 20));
        // x 2 lies inside the old bubble but outside the frame (4 to 36), so the bubble itself is
        // no longer drawn there.
        assertEquals(0, shot.getPixel(2, 20));
        assertEquals(Color.BLUE, shot.getPixel(80, 20));

        // The other bubble bursts a frame behind, also on the draw on which the first burst ends.
        layout.popBubbles();
        // On the pass where frame is 3, the first bubble shows frames[3], which is 0 because its
        // burst has ended, while the second shows its last frame.
        for (int frame = 1; frame < frames.length; frame++) {
            shot = draw(layout);
            assertEquals(frames[frame], shot.getPixel(20, 20));
            assertEquals(frames[frame - 1], shot.getPixel(80, 20));
        }
        // One draw later the second burst has ended too.
        assertEquals(0, draw(layout).getPixel(80, 20));
    }
}
