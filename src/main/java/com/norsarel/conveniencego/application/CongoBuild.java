package com.norsarel.conveniencego.application;

/**
 * Build type of the SDK; its name goes into the user agent path.
 */
public enum CongoBuild {
    DEBUG, RELEASE;

    /**
     * An unknown name gives RELEASE.
     */
    public static CongoBuild fromName(String name) {
        for (CongoBuild build : values()) {
            // Case is ignored, so "debug" gives DEBUG. A null name matches nothing and gives
            // RELEASE.
            if (build.name().equalsIgnoreCase(name)) {
                return build;
            }
        }
        return RELEASE;
    }
}
