package com.lanbelor.ads.excetion;

/**
 * Thrown when a controller cannot be made for a config (unsupported type or size, missing id).
 */
public class AdException extends Exception {
    public AdException(String message) {
        super(message);
    }
}
