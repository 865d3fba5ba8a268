package com.solbetor.finder.screens.games.bubblepop.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.List;

/**
 * The burst of a popped bubble: each draw shows its next frame at x, y, and after the last frame
 * it takes itself out of the bursts that the layout draws.
 */
public class BubblePopBurst
{
	private final int					x;
	private final int					y;
	private final List<Bitmap>			frames;
	private final List<BubblePopBurst>	bursts;
	private int							frame;

	public BubblePopBurst(int x, int y, List<Bitmap> frames, List<BubblePopBurst> bursts)
	{
		this.x = x;
		this.y = y;
		this.frames = frames;
		this.bursts = bursts;
	}

	public void drawBurst(Canvas canvas, Paint paint)
	{
		// frames must not be empty: the first draw reads index 0.
		canvas.drawBitmap(this.frames.get(this.frame), this.x, this.y, paint);
		this.frame++;
		if (this.frame >= this.frames.size())
		{
			// The burst leaves the shared list during its own draw, right after its last frame.
			// The loop that draws the bursts has to allow that removal.
			this.bursts.remove(this);
		}
	}
}
