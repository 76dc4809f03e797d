// Stand-in for the Admixer ("Tenom") ad SDK (com.sdk.api, not served here): only what the Admixer adapters call.
package com.sdk.api;

public class Const {
    public static String BASE_URL;
}
