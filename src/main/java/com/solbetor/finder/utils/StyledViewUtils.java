package com.solbetor.finder.utils;

import com.solbetor.finder.entities.styledviewdata.StyledLabel;

public final class StyledViewUtils {

    /**
     * The text of the current brand's label stored under the key; throws NullPointerException
     * when there is no such label.
     */
    public static String getStyledText(String key) {
        // Also throws ClassCastException when the setting is not a label.
        return ((StyledLabel) UIUtils.getStyledObject(-1, key)).getText();
    }
}
