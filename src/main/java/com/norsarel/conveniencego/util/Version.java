/*
 * Splits a dotted string into integer parts and rebuilds the dotted form from those parts.
 */
package com.norsarel.conveniencego.util;

/**
 * A dotted version number such as "2.3.3.1".
 */
public class Version {

    private final int[] parts;

    private Version(int[] parts) {
        this.parts = parts;
    }

    /**
     * Throws NumberFormatException when a part is not a number.
     */
    public static Version parse(String version) {
        // Because String.split drops trailing empty strings, "2.3." parses as 2.3, while an inner
        // empty part, as in "2..3", or an empty string makes parseInt throw.
        String[] items = version.trim().split("\\.");
        int[] parts = new int[items.length];
        for (int i = 0; i < items.length; i++) {
            // parseInt drops leading zeros, so "2.03" is printed back by getVersionString as
            // "2.3".
            parts[i] = Integer.parseInt(items[i]);
        }
        return new Version(parts);
    }

    public String getVersionString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append('.');
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
