package com.solbetor.finder.ui.components;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;

import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.utils.UIUtils;

import java.util.Arrays;

/**
 * A colour filling the bounds, its corners rounded by the radius (dp) of the rounded corner, or
 * square without one.
 */
public class RoundedCornersDrawable extends ShapeDrawable {

    /**
     * Only a code constructor is given, so this drawable cannot be inflated from XML.
     */
    public RoundedCornersDrawable(int color, RoundedCorner roundedCorner) {
        super(new RoundRectShape(radii(roundedCorner), null, null));
        getPaint().setColor(color);
    }

    private static float[] radii(RoundedCorner roundedCorner) {
        // RoundRectShape takes eight values, an x and a y radius for each of the four corners; all
        // get the same radius, e.g. 4dp at density 2 gives 8px on each.
        float[] radii = new float[8];
        Arrays.fill(radii, roundedCorner != null ? UIUtils.dpToPx(roundedCorner.getRadius()) : 0);
        return radii;
    }
}
