/*
 * Builds button backgrounds that show a touch ripple. The RippleDrawable draws a rounded rectangle
 * in the normal color, ripples in the pressed color, and uses a mask with the same corner radius
 * so the ripple stays inside the rounded shape. installHotspotListener moves the ripple's origin
 * to each touch point.
 */
package com.solbetor.finder.utils.drawable;

import android.annotation.TargetApi;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.view.MotionEvent;
import android.view.View;

import com.solbetor.finder.entities.styledviewdata.RoundedCorner;
import com.solbetor.finder.entities.styledviewdata.StyledView;
import com.solbetor.finder.ui.components.RoundedCornersDrawable;
import com.solbetor.finder.utils.UIUtils;

import java.util.Arrays;

/**
 * Ripple drawable utils
 *
 */
public final class RippleDrawableUtils {

    /**
     * Create ripple drawable.
     *
     * @param styled the styledView
     * @param borderedCorner the border
     * @return Drawable.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static Drawable createRippleDrawable(StyledView styled, RoundedCorner borderedCorner) {
        // The pressed color is wrapped as a single-color state list, so the ripple has that color
        // in every state.
        ColorStateList csl = ColorStateList.valueOf(styled.getBackgroundColor().getPressed());
        Drawable content = new RoundedCornersDrawable(styled.getBackgroundColor().getNormal(), borderedCorner);
        // The mask reuses the pressed color, but it is the mask's rounded outline that limits
        // where the ripple is drawn.
        Drawable mask = createRippleMask(styled.getBackgroundColor().getPressed(), borderedCorner);
        return new RippleDrawable(csl, content, mask);
    }

    /**
     * Install the ripple effect hotspot touch listener.
     *
     * @param target view
     */
    public static void installHotspotListener(final View target) {
        if (target != null) {
            // This replaces any touch listener already set on the view.
            target.setOnTouchListener(new View.OnTouchListener() {
                @TargetApi(Build.VERSION_CODES.LOLLIPOP)
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    if (target != null && target.getBackground() != null)
                        target.getBackground().setHotspot(motionEvent.getX(), motionEvent.getY());

                    // Returning false leaves the event unconsumed, so the view's own press and
                    // click handling still runs.
                    return false;
                }
            });
        }
    }

    /**
     * Create ripple mask.
     *
     * @param color the mask color
     * @param border the border
     * @return mask the mask
     */
    private static Drawable createRippleMask(int color, RoundedCorner border) {
        // RoundRectShape takes eight values: an x and a y radius for each of the four corners.
        float[] outRadiuses = new float[8];
        int radiusPx = 0;

        if (border != null)
            radiusPx = UIUtils.dpToPx(border.getRadius());

        // With no border, or a radius of zero or less, all eight values stay 0 and the mask is a
        // plain rectangle.
        if (radiusPx > 0)
            Arrays.fill(outRadiuses, radiusPx);

        RoundRectShape r = new RoundRectShape(outRadiuses, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(r);
        shapeDrawable.getPaint().setColor(color);
        return shapeDrawable;
    }
}
