/*
 * Runs a background job at most once at a time and caches its result for later callers. run()
 * either answers from a cached valid result or starts doRun on the general executor. Callers
 * arriving while a run is in flight are queued, and every callback gets the same result on the
 * main thread, after which new runs are accepted. A null or empty-string result counts as no
 * result, so the next run() calls doRun again.
 */
package com.lanbelor.ads.task;

import android.text.TextUtils;
import android.util.Log;

import com.renrafen.lib.thread.ThreadDispatcher;
import com.lanbelor.ads.utils.MultiAsyncTaskExecutor;

import java.util.ArrayList;
import java.util.List;

public abstract class SingleTask<T>  {
    private final List<TaskCallback> mPendingCallbackList = new ArrayList<>();
    protected String mTaskName;
    private volatile boolean isRunning;
    protected T mResult;

    public SingleTask(String taskName) {
        this.mTaskName = taskName;
    }

    /**
     * @param callback Task执行完成回调
     */
    public synchronized void run(TaskCallback callback) {
        // While busy, the caller is queued rather than starting a second doRun; a null callback is
        // simply dropped.
        if (isRunning) {
            log("SingleTaskRunner is running, please wait.");
            if (callback != null) {
                mPendingCallbackList.add(callback);
            }
        } else {
            isRunning = true;
            // Even with a cached result the callback is posted to the main thread. isRunning stays
            // true until that post runs, so callers arriving in between are queued and served the
            // same value.
            if (isGotValidResult()) {
                dispatchTaskCallbackOnMainThread(callback);
            } else {
                MultiAsyncTaskExecutor.GENERAL_EXECUTOR.execute(() -> {
                    mResult = doRun();
                    dispatchTaskCallbackOnMainThread(callback);
                });
            }
        }
    }

    /**
     * A String is valid only when non-empty, and any other type when non-null. For example, null
     * or "" makes the next run call doRun again, while 0 or an empty list is kept.
     */
    private boolean isGotValidResult() {
        if (mResult instanceof String) {
            return !TextUtils.isEmpty(mResult.toString());
        }
        return mResult != null;
    }

    private synchronized void dispatchTaskCallbackOnMainThread(TaskCallback<T> callback) {
        ThreadDispatcher.postMain(() -> dispatchTaskCallback(callback));
    }

    /**
     * The direct callback runs first, then the queued ones in arrival order; isRunning is cleared
     * only after all of them have been called.
     */
    private synchronized void dispatchTaskCallback(TaskCallback<T> callback) {
        if (callback != null) {
            callback.onTaskFinished(mResult);
        }
        // Iterates a copy and removes each entry after calling it, so callbacks that add to the
        // queue during delivery do not break the loop.
        List<TaskCallback> pendingCallbackList = new ArrayList<>(mPendingCallbackList);
        for (TaskCallback taskCallback : pendingCallbackList) {
            taskCallback.onTaskFinished(mResult);
            mPendingCallbackList.remove(taskCallback);
        }
        isRunning = false;
        log("SingleTaskRunner dispatchTaskCallback.");
    }

    private void log(String message) {
        Log.v(SingleTask.class.getSimpleName(), mTaskName + " => " + (message == null ? "" : message));
    }

    /**
     * Runs on an executor thread, not the main thread; returning null or "" leaves nothing cached.
     */
    protected abstract T doRun();
}
