package com.solbetor.finder.utils;

public final class StringUtils {

    /**
     * Safe as a file name: every character other than letters, digits, '.', '-' and '_' becomes
     * '_'.
     */
    public static String sanitize(String text) {
        // Non-ASCII letters are replaced too, e.g. "a b/c" gives "a_b_c".
        return text.replaceAll("[^A-Za-z0-9._-]", "_");
    }
}
