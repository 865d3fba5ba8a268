package com.solbetor.finder.screens.games.bubblepop.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.LinearLayout;

import com.solbetor.finder.interfaces.BitmapInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws bubbles and their burst animations itself; setWillNotDraw(false) makes sure onDraw is not
 * skipped.
 */
public class BubblePopBubbleLayout extends LinearLayout
{
	private static final int		BURST_FRAME_MILLIS	= 50;

	private List<Integer>			burstIds;
	private List<Bitmap>			burstBitmaps;
	private List<BubblePopBurst>	bursts;
	private List<BubblePopButton>	bubbles;
	private int						burstX;
	private int						burstY;

	public BubblePopBubbleLayout(Context context)
	{
		super(context);
		this.initBursts();
		this.setWillNotDraw(false);
	}

	private void initBursts()
	{
		this.bursts = new ArrayList<BubblePopBurst>();
		this.initBurstBitmaps();
	}

	private void initBurstBitmaps()
	{
		this.initBurstIds();
		this.burstBitmaps = new ArrayList<Bitmap>();
		for (Integer id : this.burstIds)
		{
			// The context must implement BitmapInterface, or this cast fails while the view is
			// being built.
			this.burstBitmaps.add(((BitmapInterface) this.getContext()).loadBitmap(this.getResources(), id, true));
		}
	}

	private void initBurstIds()
	{
		this.burstIds = this.findBurstIds();
	}

	// Collects gm_pb_burst1, gm_pb_burst2, ... until a drawable is missing
	private List<Integer> findBurstIds()
	{
		List<Integer> burstIds = new ArrayList<Integer>();
		int index = 1;
		int nextBurstBubble = this.getResources().getIdentifier("gm_pb_burst" + index, "drawable", this.getContext().getPackageName());
		while (nextBurstBubble != 0)
		{
			burstIds.add(nextBurstBubble);
			index++;
			nextBurstBubble = this.getResources().getIdentifier("gm_pb_burst" + index, "drawable", this.getContext().getPackageName());
		}
		return burstIds;
	}

	public void addBurst(BubblePopButton button)
	{
		this.burstX = button.getLeftPos();
		// Centres the burst on the button using the first frame's size, e.g. width 100 and frame
		// 60 gives an offset of 20. At least one burst frame must exist, or get(0) throws.
		this.burstX += (button.getWidth() - this.burstBitmaps.get(0).getWidth()) / 2;
		this.burstY = button.getTopPos();
		this.burstY += (button.getHeight() - this.burstBitmaps.get(0).getHeight()) / 2;

		// The burst receives the shared list, so it can remove itself when finished.
		this.bursts.add(new BubblePopBurst(this.burstX, this.burstY, this.burstBitmaps, this.bursts));
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		this.drawContents(canvas);
		// Each draw shows a burst's next frame, so the layout draws again until the bursts end.
		if (!this.bursts.isEmpty())
		{
			this.postInvalidateDelayed(BURST_FRAME_MILLIS);
		}
	}

	public void drawContents(Canvas canvas)
	{
		for (int index = 0; this.getBubbles() != null && index < this.getBubbles().size(); index++)
		{
			BubblePopButton bubble = this.getBubbles().get(index);
			if (bubble != null)
			{
				bubble.drawBubble(canvas);
			}
		}

		// Bursts are drawn after bubbles so they appear on top. A copy is walked, since a burst
		// that ends takes itself out of the list.
		for (BubblePopBurst burst : new ArrayList<BubblePopBurst>(this.bursts))
		{
			if (burst != null)
			{
				burst.drawBurst(canvas, null);
			}
		}
	}

	public List<BubblePopButton> getBubbles()
	{
		return this.bubbles;
	}

	public void setBubbles(List<BubblePopButton> bubbles)
	{
		this.bubbles = bubbles;
	}

	public void popBubbles()
	{
		for (int index = 0; this.getBubbles() != null && index < this.getBubbles().size(); index++)
		{
			BubblePopButton bubble = this.getBubbles().get(index);
			// Unlike drawContents, this does not skip null entries; a null bubble throws here.
			bubble.pop();
		}
	}
}
