/*
 * Immutable initialization error that pairs an integer code with a message. Instances come only
 * from the static create factories or the predefined NO_APP_KEY constant, because the constructor
 * is private.
 */
package com.lanbelor.ads.listener;

import android.text.TextUtils;

public class InitError {

    private static final String UNKNOWN_ERROR = "unknown error";
    private static final int UNKNOWN_ERROR_CODE = -1;

    public static final int NO_APP_KEY_CODE = 1000;
    public static final InitError NO_APP_KEY = new InitError(NO_APP_KEY_CODE, "No App Key");

    private final int errorCode;
    private final String errorMessage;

    /**
     * A null or empty message is replaced with "unknown error", so getErrorMessage never returns
     * null or empty. The code is stored exactly as given.
     */
    private InitError(int errCode, String errMsg) {

        if (TextUtils.isEmpty(errMsg)) {
            errMsg = UNKNOWN_ERROR;
        }

        this.errorCode = errCode;
        this.errorMessage = errMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    @Override
    public String toString() {
        return "InitError{" +
                "errorCode=" + errorCode +
                ", errorMessage='" + errorMessage + '\'' +
                '}';
    }

    public static InitError create(int errorCode, String errorMessage) {
        return new InitError(errorCode, errorMessage);
    }

    /**
     * The single-argument form uses code -1 and applies the same empty-message fallback.
     */
    public static InitError create(String errorMessage) {
        return new InitError(UNKNOWN_ERROR_CODE, errorMessage);
    }

}
