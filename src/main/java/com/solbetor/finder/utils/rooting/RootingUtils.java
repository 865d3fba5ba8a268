package com.solbetor.finder.utils.rooting;

import android.os.Build;

import java.io.File;

public class RootingUtils {

    /**
     * Only these fixed locations are checked; a su binary anywhere else is not found.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk"};

    /**
     * Rooted when the system was built with test keys or a su binary is present.
     */
    public boolean isRooted() {
        // Build.TAGS can be null, so it is checked before contains is called.
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
