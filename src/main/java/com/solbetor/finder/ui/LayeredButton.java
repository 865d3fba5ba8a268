package com.solbetor.finder.ui;

import BradeVik.StyledButtonView;
import BradeVik.interfaces.StyledViewInterface.ViewConstHolder;

import android.content.Context;

/**
 * Button whose icon lies in layers over its background, one for each state.
 */
public class LayeredButton extends StyledButtonView {
    /**
     * The state set of the pressed layer.
     */
    public static final int[] PRESSED_STATE = ViewConstHolder.STATE_PRESSED;

    /**
     * The style id is handed to the library's button unchanged.
     */
    public LayeredButton(String styleId, Context context) {
        super(styleId, context);
    }
}
