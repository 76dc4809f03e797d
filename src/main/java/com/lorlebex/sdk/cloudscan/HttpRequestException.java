package com.lorlebex.sdk.cloudscan;

/**
 * A failed request; code is the API error code (see CloudScanListener).
 */
public class HttpRequestException extends Exception {
    public int code;

    public HttpRequestException(int code) {
        super("error " + code);
        this.code = code;
    }
}
