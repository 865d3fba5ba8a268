/*
 * Build-time constants: the release build type, the API key CongoContext passes to its service,
 * and BuildConfig's debug flag.
 */
package com.norsarel.conveniencego.application;

import com.norsarel.conveniencego.BuildConfig;

public final class CongoSDKConfig {
    public final static CongoBuild buildType = CongoBuild.fromName("RELEASE");
    protected final static String apiKey = null;
    public final static boolean debugEnabled = BuildConfig.DEBUG;
}
