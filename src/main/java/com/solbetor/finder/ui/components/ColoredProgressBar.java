package com.solbetor.finder.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.ProgressBar;

/**
 * Spinning progress bar in a colour of the app's style.
 */
public class ColoredProgressBar extends ProgressBar {

    public ColoredProgressBar(Context context) {
        super(context);
    }

    public void setColor(int color) {
        // One colour for every state; setIndeterminateTintList needs API level 21 or later.
        setIndeterminateTintList(ColorStateList.valueOf(color));
    }
}
