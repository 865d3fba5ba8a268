package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.ViewStyler;

import android.content.Context;

/**
 * Button that styles itself with the current theme when it is made.
 */
public class StandardButton extends StyledButtonView {

    public StandardButton(String styleId, Context context) {
        super(styleId, context);
        // Styled after super has set the style id, with the theme that is current when the button
        // is made.
        ViewStyler.applyStyle(this);
    }
}
