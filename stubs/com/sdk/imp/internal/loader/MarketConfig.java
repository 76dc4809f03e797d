// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.imp.internal.loader;

public class MarketConfig {
    public static String WORLD_REQUEST_HOST;
    public static String REQUEST_PATH;
}
