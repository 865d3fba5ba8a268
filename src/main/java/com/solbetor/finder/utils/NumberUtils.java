/*
 * True when two doubles differ by strictly less than delta; zero delta always fails.
 */
package com.solbetor.finder.utils;

public final class NumberUtils {
    public static boolean isWithin(double result, double valueToBeCompared, double delta) {
        return ((result - valueToBeCompared < delta) && (result - valueToBeCompared > -delta));
    }
}
