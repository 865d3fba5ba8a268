package com.solbetor.finder.screens.games.bubblepop.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * A bubble of the layout: its image at its place until it is popped, when the layout plays a burst
 * in its place.
 */
public class BubblePopButton
{
	private final BubblePopBubbleLayout	layout;
	private final Bitmap				bubble;
	private final int					leftPos;
	private final int					topPos;
	private boolean						popped;

	public BubblePopButton(BubblePopBubbleLayout layout, Bitmap bubble, int leftPos, int topPos)
	{
		this.layout = layout;
		this.bubble = bubble;
		this.leftPos = leftPos;
		this.topPos = topPos;
	}

	public int getLeftPos()
	{
		return this.leftPos;
	}

	public int getTopPos()
	{
		return this.topPos;
	}

	public int getWidth()
	{
		return this.bubble.getWidth();
	}

	public int getHeight()
	{
		return this.bubble.getHeight();
	}

	public void drawBubble(Canvas canvas)
	{
		if (!this.popped)
		{
			// A null paint draws the image with default settings.
			canvas.drawBitmap(this.bubble, this.leftPos, this.topPos, null);
		}
	}

	/**
	 * A bubble pops once.
	 */
	public void pop()
	{
		// The guard keeps a second pop from adding a second burst.
		if (!this.popped)
		{
			this.popped = true;
			// The burst is added before the redraw is asked for, so the next draw shows the burst
			// and skips the bubble.
			this.layout.addBurst(this);
			this.layout.invalidate();
		}
	}
}
