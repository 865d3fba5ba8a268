package com.solbetor.finder.screens.games.bubblepop.components;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.View;

import com.solbetor.finder.R;
import com.solbetor.finder.interfaces.BitmapInterface;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BubblePopBubbleLayoutTest {

    /** The game screen's context, which loads the burst frames. */
    private static class GameContext extends ContextWrapper implements BitmapInterface {
        GameContext(Context base) {
            super(base);
        }

        @Override
        public Bitmap loadBitmap(Resources resources, int resourceId, boolean cache) {
            return BitmapFactory.decodeResource(resources, resourceId);
        }

        @Override
        public Bitmap extractBitmap(Bitmap source, String key, int x, int y, int width, int height, Matrix matrix, boolean filter, boolean cache) {
            return Bitmap.createBitmap(source, x, y, width, height, matrix, filter);
        }
    }

    private static Bitmap draw(View view) {
        Bitmap shot = Bitmap.createBitmap(100, 40, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shot));
        return shot;
    }

    @Test
    public void theBubblesAreDrawnAndAPoppedOneBurstsFrameByFrameInItsPlace() {
        GameContext context = new GameContext(RuntimeEnvironment.getApplication());
        BubblePopBubbleLayout layout = new BubblePopBubbleLayout(context);
        Bitmap bubble = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        bubble.eraseColor(Color.BLUE);
        BubblePopButton first = new BubblePopButton(layout, bubble, 0, 0);
        layout.setBubbles(Arrays.asList(first, new BubblePopButton(layout, bubble, 60, 0)));
        layout.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        layout.layout(0, 0, 100, 40);

        Bitmap shot = draw(layout);
        assertEquals(Color.BLUE, shot.getPixel(20, 20));
        assertEquals(Color.BLUE, shot.getPixel(80, 20));

        // The 32 px frames are centred on the 40 px bubble (from 4 to 36), one frame a draw.
        first.pop();
        for (int frame : new int[] {R.drawable.gm_pb_burst1, R.drawable.gm_pb_burst2, R.drawable.gm_pb_burst3}) {
            shot = draw(layout);
            assertEquals(BitmapFactory.decodeResource(context.getResources(), frame).getPixel(16, 16), shot.getPixel(20, 20));
            assertEquals(0, shot.getPixel(2, 20));
            assertEquals(Color.BLUE, shot.getPixel(80, 20));
        }
        shot = draw(layout);
        assertEquals(0, shot.getPixel(20, 20));
        assertEquals(Color.BLUE, shot.getPixel(80, 20));
    }
}
