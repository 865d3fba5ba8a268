/*
 * Small int and double comparisons. On ties, max, min and maxDouble return the first argument.
 */
package com.solbetor.finder.utils;

public final class PrimitivesUtils {

    public static int max(int value1, int value2) {
        return (value1 >= value2) ? value1 : value2;
    }

    public static int min(int value1, int value2) {
        return (value1 <= value2) ? value1 : value2;
    }

    public static double maxDouble(double value1, double value2) {
        return (value1 < value2) ? value2 : value1;
    }

    /**
     * Only zero is replaced by the default.
     */
    public static int firstNonZero(int value1, int defaultValue) {
        return (value1 != 0) ? value1 : defaultValue;
    }
}
