package com.norsarel.conveniencego;

/**
 * Build flags of the SDK; written by hand, since Maven has no Android build config step.
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
}
