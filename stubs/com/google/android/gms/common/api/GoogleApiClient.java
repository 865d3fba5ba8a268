// Stand-in for Play services' GoogleApiClient (which no registry serves): the client that the location
// calls take. It holds the context whose framework location service answers them, and is ready as soon
// as connect() is called.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private final Context context;
    private boolean connected;

    private GoogleApiClient(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public boolean isConnected() {
        return connected;
    }

    /**
     * Play services connects asynchronously; here isConnected() turns true at once.
     */
    public void connect() {
        connected = true;
    }

    public static final class Builder {

        private final Context context;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context);
        }
    }
}
