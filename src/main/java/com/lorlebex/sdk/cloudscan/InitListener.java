package com.lorlebex.sdk.cloudscan;

/**
 * The outcome of CloudScanClient.init, delivered on the main thread.
 */
public interface InitListener {
    void onSuccess();

    void onError(int errorCode);
}
