/*
 * Background task that returns the Unity Ads bidding token once Unity initialization has ended.
 * doRun waits on a condition while isUnityInitializing is true, and setUnityInitializing(false)
 * clears the flag and wakes all waiters. Because the flag starts true, doRun blocks until that
 * call is made.
 */
package com.lanbelor.ads.unity.bidding;

import com.lanbelor.ads.task.SingleTask;
import com.unity3d.ads.UnityAds;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class BidTokenFetcher extends SingleTask<String> {
    private Lock mLock = new ReentrantLock();
    private Condition mCondition = mLock.newCondition();
    private volatile boolean isUnityInitializing = true;

    public BidTokenFetcher() {
        super("Unity-BidderTokenFetcher");
    }

    @Override
    protected String doRun() {
        mLock.lock();
        try {
            while (isUnityInitializing) {
                // Waits until the flag is cleared. Any exception from the wait is swallowed and
                // the token is read regardless.
                mCondition.await();
            }
        } catch (Exception e) {
        } finally {
            mLock.unlock();
        }
        return UnityAds.getToken();
    }

    public void setUnityInitializing(boolean isUnityInitializing) {
        mLock.lock();
        this.isUnityInitializing = isUnityInitializing;
        // Only clearing the flag signals waiters; setting it to true just makes later runs wait.
        if (!isUnityInitializing) {
            try {
                mCondition.signalAll();
            } catch (Throwable e) {
                mLock.unlock();
                throw e;
            }
        }
        mLock.unlock();
    }
}
