package com.cloud.cleanjunksdk.callback;

/**
 * Answer of the licence check (ApiKeyVerifier), on the main thread.
 */
public interface VerifyCallback {
    void onSuccess();

    void onError(String msg);
}
