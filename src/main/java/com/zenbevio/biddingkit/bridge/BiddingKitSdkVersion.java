package com.zenbevio.biddingkit.bridge;

/**
 * Holds the version string reported to bridge integrations.
 */
public class BiddingKitSdkVersion {

    /** Version used for unity bridge integrations. */
    public static final String BUILD = "3.1.1";
}
