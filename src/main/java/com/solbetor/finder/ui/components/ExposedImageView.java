package com.solbetor.finder.ui.components;

import android.app.Activity;
import android.widget.ImageView;

/**
 * The image view inside a web image view, which holds that view's style id.
 */
public class ExposedImageView extends ImageView {
    private final String styleId;

    public ExposedImageView(String styleId, Activity activity) {
        super(activity);
        // Fixed when the view is made.
        this.styleId = styleId;
    }

    public String getStyleId() {
        return styleId;
    }
}
