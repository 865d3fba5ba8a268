package com.solbetor.finder.ui;

import BradeVik.StyledTextView;
import BradeVik.ViewStyler;

import android.content.Context;
import android.util.AttributeSet;

import com.solbetor.finder.application.AppSettings;

/**
 * Text view that styles itself with a theme when it is made; one from a layout file is styled by
 * its screen.
 */
public class StandardTextView extends StyledTextView {
    private final int styles;

    public StandardTextView(String styleId, int styles, Context context) {
        super(styleId, context);
        this.styles = styles;
        // Styled once here; later changes to the style id need refreshStyle.
        refreshStyle();
    }

    public StandardTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A view from a layout only takes the current theme here and is not styled.
        this.styles = AppSettings.currentStyle;
    }

    /**
     * Styles the view again, after its style id changed.
     */
    public void refreshStyle() {
        // Always the theme given when the view was made, not the one current now.
        ViewStyler.applyStyle(this, styles);
    }

    /**
     * A value is shown as it is, whatever text the style gives.
     */
    public void setValue(CharSequence value) {
        setText(value);
    }

    /**
     * Enabled, the text is aligned by the view's gravity; otherwise as its parent's.
     */
    public void setIsTextAlignmentEnabled(boolean enabled) {
        setTextAlignment(enabled ? TEXT_ALIGNMENT_GRAVITY : TEXT_ALIGNMENT_INHERIT);
    }
}
