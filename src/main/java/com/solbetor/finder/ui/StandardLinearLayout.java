package com.solbetor.finder.ui;

import BradeVik.StyledLinearLayout;
import BradeVik.ViewStyler;

import android.content.Context;

/**
 * Linear layout that styles itself with a theme when it is made.
 */
public class StandardLinearLayout extends StyledLinearLayout {

    public StandardLinearLayout(String styleId, int styles, Context context) {
        super(styleId, context);
        // The theme is kept on the view as well as used for this first styling.
        this.styles = styles;
        ViewStyler.applyStyle(this, styles);
    }
}
