package com.renrafen.lib.update.callback;

/**
 * What the user did with an update message: SHOW, CANCEL, UPDATE or SKIP.
 */
public class CallbackInfo {

    public static final int SHOW = 0;
    public static final int CANCEL = 8;
    public static final int UPDATE = 9;
    public static final int SKIP = 10;

    private final int mCode;

    public CallbackInfo(int code) {
        mCode = code;
    }

    public int getCode() {
        return mCode;
    }
}
