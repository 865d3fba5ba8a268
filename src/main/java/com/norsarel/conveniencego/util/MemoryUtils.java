package com.norsarel.conveniencego.util;

import android.app.ActivityManager;
import android.content.Context;

/**
 * A simple reusable class for gathering memory usage data.
 */
public final class MemoryUtils {
    private Context context;
    private ActivityManager activityManager;
    private ActivityManager.MemoryInfo memoryInfo;

    /**
     * Constructor
     */
    public MemoryUtils(Context context) {
        this.context = context;
        init();
    }

    /**
     * format as whole megabytes
     * @return formatted megabytes string
     */
    private String formatMegabytes(long bytes) {
        return String.valueOf((float)(bytes/1048576)) + "";
    }

    /**
     * Describe the Java memory usage
     * @return Human readable Java memory usage
     */
    public String describeJavaMemory() {
        Runtime runtime = Runtime.getRuntime();
        long freeMemory = runtime.freeMemory();
        long totalMemory = runtime.totalMemory();
        long usedMemory = totalMemory - freeMemory;

        StringBuffer sb = new StringBuffer();
        sb.append("java.usedMemory = " + formatMegabytes(usedMemory) + "; ");
        sb.append("java.freeMemory = " + formatMegabytes(freeMemory) + "; ");
        sb.append("java.totalMemory = " + formatMegabytes(totalMemory));
        return sb.toString();
    }

    /**
     * Describe the Android memory usage
     * @return Human readable Android memory usage
     */
    public String describeAndroidMemory() {
        refreshMemoryInfo();
        StringBuffer sb = new StringBuffer();
        sb.append("android.availMem = " + formatMegabytes(memoryInfo.availMem) + "; ");
        sb.append("android.getMemoryClass = " + activityManager.getMemoryClass() + "; ");
        sb.append("android.lowMemory = " + memoryInfo.lowMemory + "; ");
        sb.append("android.threshold = " + formatMegabytes(memoryInfo.threshold));
        return sb.toString();
    }

    /**
     * Describe the current memory usage
     * @return Human readable description of current memory usage
     */
    public String describeMemory() {
        StringBuffer sb = new StringBuffer();
        sb.append(describeAndroidMemory());
        sb.append("; ");
        sb.append(describeJavaMemory());
        return sb.toString();
    }

    /**
     * Get estimated App fill
     * @param bytes memory used
     * @return The percentage of the app's memory class used.
     */
    public int getMemoryUsagePercent(long bytes) {
        long avail = 100 * bytes;
        int app = activityManager.getMemoryClass();
        long used = app * 1024 * 1024;
        return Math.round((float) avail / used);

    }
    /**
     * Logic for common initializations
     */
    private void init() {
        activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        memoryInfo = new ActivityManager.MemoryInfo();
        refreshMemoryInfo();
    }

    /**
     * Populate the memoryInfo entity
     */
    private void refreshMemoryInfo() {
        activityManager.getMemoryInfo(memoryInfo);
    }
}
