/*
 * A lazily created singleton that turns views, events, errors and timer spans into CongoLog lines.
 * Each track method and stopTimer first check the current CongoConfig, so nothing is logged while
 * the config is null or its flag is off. Timers live in a map keyed by timer name: startTimer
 * records a start time, and stopTimer removes it and logs the time since then in milliseconds.
 */
package com.norsarel.conveniencego.util.analytics;

import android.content.Context;

import com.norsarel.conveniencego.CongoConfig;
import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;

import java.util.HashMap;
import java.util.Map;

/**
 * The SDK's own recorder of views, events, errors and timings. It reaches no analytics service:
 * what it records goes to the SDK log, and only while the config's GA flag is set.
 */
public class CongoAnalytics {

    private static final String TAG = CongoAnalytics.class.getSimpleName();
    private static CongoAnalytics instance;

    private final CongoLog log = CongoLog.getInstance();
    /**
     * Holds one start time per timer name, so starting the same timer again overwrites the earlier
     * start.
     */
    private final Map<CongoAnalyticsConfig.CongoTimerName, Long> timers = new HashMap<>();

    private CongoAnalytics() {
    }

    public static synchronized CongoAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new CongoAnalytics();
        }
        return instance;
    }

    private boolean isEnabled() {
        CongoConfig config = CongoContext.getInstance().getConfig();
        // A null config counts as disabled rather than causing an exception.
        return config != null && config.isGaEnabled();
    }

    public void trackView(CongoAnalyticsConfig.CongoView view) {
        if (isEnabled()) {
            log.info(TAG, "view " + view);
        }
    }

    public void trackEvent(CongoAnalyticsConfig.CongoEventCategory category,
                           CongoAnalyticsConfig.CongoEvent event, String label, long value) {
        if (isEnabled()) {
            log.info(TAG, "event " + category + "/" + event + " " + label + " " + value);
        }
    }

    public void trackException(String description, Exception e, boolean fatal) {
        if (isEnabled()) {
            log.error(TAG, "exception " + description + (fatal ? " (fatal)" : ""), e);
        }
    }

    public void trackError(String description, boolean fatal) {
        if (isEnabled()) {
            log.error(TAG, "error " + description + (fatal ? " (fatal)" : ""));
        }
    }

    public void startTimer(CongoAnalyticsConfig.CongoTimerName name, Long startMillis) {
        // Recorded whether or not logging is on, so a timer started while disabled is still
        // reported if logging is on when it stops.
        timers.put(name, startMillis);
    }

    public void stopTimer(CongoAnalyticsConfig.CongoTimerName name, long stopMillis) {
        // The entry is removed even when logging is off, and a stop with no matching start logs
        // nothing; for example, a start of 1000 and a stop of 1450 logs "timer
        // DOWNLOADING_MANIFEST_FILES 450 ms".
        Long start = timers.remove(name);
        if (isEnabled() && start != null) {
            log.info(TAG, "timer " + name + " " + (stopMillis - start) + " ms");
        }
    }
}
