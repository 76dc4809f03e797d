package com.zenbevio.biddingkit.utils;

import java.util.UUID;

/**
 * A new random id per call (auction ids).
 */
public class RandomString {

    public static String get() {
        return UUID.randomUUID().toString();
    }
}
