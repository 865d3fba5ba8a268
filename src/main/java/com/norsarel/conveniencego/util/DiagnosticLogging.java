package com.norsarel.conveniencego.util;

import com.norsarel.conveniencego.application.CongoContext;
import com.norsarel.conveniencego.congo.utils.CongoLog;

/**
 * Writes diagnostics (e.g. heap use) to the debug log while the context has logging switched on.
 */
public class DiagnosticLogging {

    private final CongoContext congoContext;

    public DiagnosticLogging(CongoContext congoContext) {
        this.congoContext = congoContext;
    }

    public void log(String tag, String message) {
        // Checked on every call, so switching logging on or off takes effect at once without a new
        // instance.
        if (congoContext.isLoggingEnabled()) {
            CongoLog.getInstance().debugDiagnostics(tag, message, null);
        }
    }
}
