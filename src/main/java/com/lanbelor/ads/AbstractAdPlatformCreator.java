package com.lanbelor.ads;

import android.os.Bundle;

/**
 * Base implementation of IAdPlatformCreator,
 * for easier extension.
 */
public abstract class AbstractAdPlatformCreator implements IAdPlatformCreator {

    /**
     * Volatile so that isInit sees a flag set on another thread without taking a lock.
     */
    protected volatile boolean mInit = false;
    private Bundle mBundle;

    @Override
    public boolean isInit() {
        return mInit;
    }

    @Override
    public int getSecondaryAdPlatformId() {
        //secondary ad platform id as default is ad platform id
        return getAdPlatformId();
    }

    /**
     * Synchronized lazy creation, so every caller gets the same Bundle, created only once.
     */
    @Override
    public final synchronized Bundle getBundle() {
        if (mBundle != null) {
            return mBundle;
        } else {
            mBundle = new Bundle();
        }
        return mBundle;
    }

    @Override
    public IExtension getExtension() {
        return null;
    }

}
