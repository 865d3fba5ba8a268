package com.google.android.gms.common;

/**
 * Play services' test-mode flag, read by zzj.
 */
public class zzg {
    public static boolean zzayx = false;
}
