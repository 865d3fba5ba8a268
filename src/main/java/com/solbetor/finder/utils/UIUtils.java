package com.solbetor.finder.utils;

public final class UIUtils {

    /**
     * Equal when both are null or the first equals the second.
     */
    public static boolean areEqual(Object first, Object second) {
        return first == null ? second == null : first.equals(second);
    }
}
