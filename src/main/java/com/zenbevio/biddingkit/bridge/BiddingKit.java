/*
 * Holds process-wide state for the kit: the application context, a configuration string and a
 * timeout in milliseconds that defaults to 10000. init records the context and configuration once,
 * and later calls change nothing.
 */
package com.zenbevio.biddingkit.bridge;

import android.content.Context;

public class BiddingKit {

    static final int DEFAULT_TIMEOUT_MS = 10000;

    private static boolean initialized;
    private static volatile Context sAppContext;
    private static volatile String sConfiguration;
    private static int sGlobalTimeoutMs = DEFAULT_TIMEOUT_MS;

    public static synchronized void init(Context context) {
        init(context, "");
    }

    /**
     * Initialize BiddingKit with an arbitrary configuration String.
     * @param context
     * @param configuration
     */
    public static synchronized void init(Context context, String configuration) {

        // Only the first call stores anything. Later calls return without checking their
        // arguments, so a null context is rejected only before initialization.
        if (!initialized) {

            if (context == null) {
                throw new IllegalArgumentException("Missing Context");
            }
            // Keeps the application context rather than the one passed in, and getAppContext
            // returns this stored value.
            sAppContext = context.getApplicationContext();
            initialized = true;
            sConfiguration = configuration;
        }
    }

    /**
     * Global timeout for global context object.
     *
     * @param globalTimeoutMs
     */
    public static synchronized void setGlobalTimeoutMs(int globalTimeoutMs) {
        sGlobalTimeoutMs = globalTimeoutMs;
    }

    public static synchronized int getGlobalTimeoutMs() {
        return sGlobalTimeoutMs;
    }

    public static Context getAppContext() {
        return sAppContext;
    }

    public static String getConfiguration() {
        return sConfiguration;
    }
}
