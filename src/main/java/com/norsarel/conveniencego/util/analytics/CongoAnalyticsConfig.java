package com.norsarel.conveniencego.util.analytics;

/**
 * Names of the views, events and timers that the SDK records.
 */
public class CongoAnalyticsConfig {

    /**
     * These are recorded under their enum names, so renaming a constant changes what the log
     * shows.
     */
    public enum CongoEventCategory {
        WEB_SERVER, TRANSACTION, ITEM
    }

    public enum CongoEvent {
        WS_ERROR_RESPONSE, CANCEL_TRANSACTION, ERROR_SELL_ITEM, TRANSACTION_AUTO_FINALIZED
    }

    public enum CongoView {
        LAB_VIEW, LOADING_CONFIGURATION
    }

    public enum CongoTimerName {
        DOWNLOADING_MANIFEST_FILES
    }
}
