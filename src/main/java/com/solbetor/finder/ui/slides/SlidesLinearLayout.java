package com.solbetor.finder.ui.slides;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Slide content laid out one under another: the header of the slides list, and each slide.
 */
public class SlidesLinearLayout extends LinearLayout {

    public SlidesLinearLayout(Context context) {
        super(context);
        // Vertical, so callers never need to set an orientation for items to stack.
        setOrientation(VERTICAL);
    }
}
