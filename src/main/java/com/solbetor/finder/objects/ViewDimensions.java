package com.solbetor.finder.objects;

import android.view.ViewGroup;

/**
 * A width and height in pixels.
 */
public class ViewDimensions {
    public int width;
    public int height;

    public ViewDimensions(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Without a positive width and height there is nothing to size a view to.
     */
    public boolean isEmpty() {
        // Zero or negative counts as empty, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) count as
        // empty too.
        return width <= 0 || height <= 0;
    }

    public void applyTo(ViewGroup.LayoutParams params) {
        params.width = width;
        params.height = height;
    }
}
