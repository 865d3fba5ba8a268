/*
 * A slide item that is drawn by itself rather than holding other items. isLayout returns false,
 * and addToLayout passes this divider, the parent and the activity to SlideViewFactory and returns
 * the view it builds.
 */
package com.solbetor.finder.entities.slides;

import android.view.View;
import android.widget.LinearLayout;

import com.solbetor.finder.screens.StandardActivity;
import com.solbetor.finder.ui.slides.SlideViewFactory;

/**
 * A divider of a slide.
 */
public class SlideDivider extends SlideItem
{
	@Override
	public boolean isLayout()
	{
		return false;
	}

	@Override
	public View addToLayout(LinearLayout parent, StandardActivity activity)
	{
		return SlideViewFactory.createView(this, parent, activity);
	}
}
