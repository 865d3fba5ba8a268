package com.solbetor.finder.utils;

/**
 * Checks on text that treat null as empty.
 */
public final class ValidationUtils {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Same check as isEmpty; a string of only spaces counts as not empty here, unlike isBlank.
     */
    public static boolean isNullOrEmpty(CharSequence text) {
        return isEmpty(text);
    }

    /**
     * Empty, or only whitespace.
     */
    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().isEmpty();
    }
}
