package com.cloud.cleanjunksdk.task;

/**
 * Answer of CleanSDK.init: the scanner when the licence holds, else the reason it does not.
 */
public interface CheckSdkCallback {
    void onSuccess(Clean clean);

    void onError(String msg);
}
