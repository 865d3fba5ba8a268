// Stand-in for Crashlytics (a crash-report service that no registry serves and this project cannot
// reach): takes the app's keys and caught exceptions and sends nothing.
package com.crashlytics.android;

public final class Crashlytics {

    private Crashlytics() {
    }

    public static void setString(String key, String value) {
    }

    public static void logException(Throwable throwable) {
    }
}
