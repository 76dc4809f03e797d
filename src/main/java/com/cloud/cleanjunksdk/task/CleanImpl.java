/*
 * Runs each scan as an AsyncTask on the shared thread pool, tracked by its own task field and
 * reporting to the callback set beforehand. A junk scan starts four tasks at once that share one
 * callback, and arms a timer that cancels whichever of them are still running. Every other kind
 * starts a single task. The static context is restored from the instance's own context by each
 * start method and cleared by each cancel method, so callbacks and the threshold must be set
 * before the matching start call.
 */
package com.cloud.cleanjunksdk.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.CountDownTimer;

import com.cloud.cleanjunksdk.ad.AdJunkScanTask;
import com.cloud.cleanjunksdk.ad.PermissionChecker2;
import com.cloud.cleanjunksdk.bigfile.BigFileScanStatus;
import com.cloud.cleanjunksdk.bigfile.BigFileScanTask;
import com.cloud.cleanjunksdk.cache.CacheScanTask;
import com.cloud.cleanjunksdk.cacheforone.CacheForOneScanTask;
import com.cloud.cleanjunksdk.filescan.FileScanTask;
import com.cloud.cleanjunksdk.residual.ResidualScanTask;
import com.cloud.cleanjunksdk.similar.SimilarScanStatus;
import com.cloud.cleanjunksdk.similar.SimilarScanTask;

import java.util.ArrayList;

public final class CleanImpl implements Clean {
    CacheScanTask cacheTask;
    AdJunkScanTask adTask;
    FileScanTask fileTask;
    JunkScanCallback junkCallback;
    private CacheForOneScanTask cacheForOneTask;
    private CacheSpecificCallback cacheForOneCallback;
    /**
     * Static so getAppContext can hand it out without an instance; it is null after any cancel
     * method until a start method runs again.
     */
    private static Context appContext;
    private ResidualScanTask residualTask;
    /**
     * Zero, the default, leaves the big-file task's own threshold in place.
     */
    private long bigFileThreshold;
    private BigFileScanCallBack bigFileCallback;
    private BigFileScanTask bigFileTask;
    private CountDownTimer timeoutTimer;
    /**
     * Junk-scan limit in milliseconds, read only when startScan builds the timer, so changing it
     * does not affect a timer already running.
     */
    private int timeoutMillis = 60000;
    private SimilarScanCallBack similarCallback;
    private SimilarScanTask similarTask;
    private final Context ownContext;

    /**
     * Package-private; CleanSDK creates instances once the API key check succeeds.
     */
    CleanImpl(Context context) {
        appContext = context;
        ownContext = context;
    }

    public static Context getAppContext() {
        return appContext;
    }

    @Override
    public final void cancel() {
        // Only tasks still RUNNING are touched; pending or finished ones are left alone. The cache
        // task is stopped through stopScan, the others through their cancelled flag, before
        // cancel(true) interrupts the worker thread.
        if (cacheTask != null && cacheTask.getStatus() == AsyncTask.Status.RUNNING) {
            cacheTask.stopScan();
            cacheTask.cancel(true);
        }
        if (adTask != null && adTask.getStatus() == AsyncTask.Status.RUNNING) {
            adTask.cancelled = true;
            adTask.cancel(true);
        }
        if (fileTask != null && fileTask.getStatus() == AsyncTask.Status.RUNNING) {
            fileTask.cancelled = true;
            fileTask.cancel(true);
        }

        // The residual task's database is closed first, and only while it is open.
        if (residualTask != null && residualTask.getStatus() == AsyncTask.Status.RUNNING) {
            if (residualTask.database != null && residualTask.database.isOpen()) {
                residualTask.database.close();
            }
            residualTask.cancel(true);
        }

        // Cancelling the timer keeps onTimeOut from firing for a scan that was cancelled by hand.
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }

        // With the callback cleared, startScan does nothing until setJunkScanCallback is called
        // again.
        if (junkCallback != null) {
            junkCallback = null;
        }

        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void cancelBigFileScan() {
        if (bigFileTask != null && bigFileTask.getStatus() == AsyncTask.Status.RUNNING) {
            bigFileTask.cancelled = true;
            bigFileTask.cancel(true);
        }

        // The next startBigFileScan builds its task with null unless setBigFileScanCallBack is
        // called again.
        if (bigFileCallback != null) {
            bigFileCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void cancelCacheForOneScan() {
        if (cacheForOneTask != null && cacheForOneTask.getStatus() == AsyncTask.Status.RUNNING) {
            cacheForOneTask.cancelled = true;
            // Close the task's database only while it is open, then cancel the task.
            if (cacheForOneTask.database != null && cacheForOneTask.database.isOpen()) {
                cacheForOneTask.database.close();
            }
            cacheForOneTask.cancel(true);
        }
        // Without a new callback, the next startCacheForOneScan starts nothing.
        if (cacheForOneCallback != null) {
            cacheForOneCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void cancelSimilarScan() {
        if (similarTask != null && similarTask.getStatus() == AsyncTask.Status.RUNNING) {
            similarTask.cancelled = true;
            similarTask.cancel(true);
        }
        if (similarCallback != null) {
            similarCallback = null;
        }
        if (appContext != null) {
            appContext = null;
        }
    }

    @Override
    public final void setBigFileScanCallBack(BigFileScanCallBack callBack) {
        bigFileCallback = callBack;
    }

    @Override
    public final void setBigFileThresholdValue(long value) {
        bigFileThreshold = value;
    }

    @Override
    public final void setCacheForOneScanCallBack(CacheSpecificCallback callback) {
        cacheForOneCallback = callback;
    }

    @Override
    public final void setJunkScanCallback(JunkScanCallback callback) {
        junkCallback = callback;
    }

    @Override
    public final void setSimilarScanCallBack(SimilarScanCallBack similarCallback) {
        this.similarCallback = similarCallback;
    }

    @Override
    public final void startBigFileScan() {
        if (appContext == null) {
            appContext = ownContext;
        }
        // Resets the static progress values so a rerun begins from a zero total and an empty path
        // rather than the previous run's.
        BigFileScanStatus.storagebigfileSum = 0L;
        BigFileScanStatus.nowAddress = "";

        bigFileTask = new BigFileScanTask(bigFileCallback);

        // A nonzero value such as 500 is copied onto the task; 0 keeps the task's default.
        if (bigFileThreshold != 0L) {
            bigFileTask.threshold = bigFileThreshold;
        }

        bigFileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public final void startCacheForOneScan(ArrayList<String> pkgs) {
        if (appContext == null) {
            appContext = ownContext;
        }
        // Unlike startScan, a missing callback or permission starts nothing and reports no error.
        if (cacheForOneCallback != null && appContext != null && PermissionChecker2.hasPermission(appContext)) {
            cacheForOneTask = new CacheForOneScanTask(cacheForOneCallback, pkgs);
            cacheForOneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

    }

    @Override
    public final void startScan() {
        if (appContext == null) {
            appContext = ownContext;
        }
        // Without a callback nothing starts; missing permission is reported as error 4001 and no
        // task is created.
        if (junkCallback != null && appContext != null) {
            if (!PermissionChecker2.hasPermission(appContext)) {
                junkCallback.error(4001, new Throwable("4001"));
                return;
            }
            // The four tasks run in parallel on the thread pool and all report to the same
            // callback.
            cacheTask = new CacheScanTask(junkCallback);
            cacheTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            adTask = new AdJunkScanTask(junkCallback);
            adTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            fileTask = new FileScanTask(junkCallback);
            fileTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            residualTask =new ResidualScanTask(junkCallback);
            residualTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

            // Stops the running scans and reports a timeout once the limit has passed
            timeoutTimer = (new CountDownTimer(timeoutMillis, timeoutMillis) {
                // With the interval equal to the whole limit, ticks carry no work; everything
                // happens in onFinish.
                @Override
                public final void onTick(long millisUntilFinished) {
                }

                @Override
                public final void onFinish() {
                    // Becomes true only if at least one task is still RUNNING when the limit ends;
                    // with the default 60000 ms, a scan whose tasks all finished within 20 s gets
                    // no onTimeOut.
                    boolean timedOut = false;
                    if (cacheTask != null && cacheTask.getStatus() == AsyncTask.Status.RUNNING) {
                        timedOut = true;
                        cacheTask.stopScan();
                        cacheTask.cancel(true);
                    }
                    if (adTask != null && adTask.getStatus() == AsyncTask.Status.RUNNING) {
                        timedOut = true;
                        adTask.cancelled = true;
                        adTask.cancel(true);
                    }
                    if (fileTask != null && fileTask.getStatus() == AsyncTask.Status.RUNNING) {
                        timedOut = true;
                        fileTask.cancelled = true;
                        fileTask.cancel(true);
                    }
                    if (residualTask != null && residualTask.getStatus() == AsyncTask.Status.RUNNING) {
                        timedOut = true;
                        residualTask.cancel(true);
                    }
                    // The null check covers a callback already cleared by cancel.
                    if (timedOut && junkCallback != null) {
                        junkCallback.onTimeOut();
                    }
                }
            }).start();
        }
    }

    @Override
    public final void startSimilarScan() {
        if (appContext == null) {
            appContext = ownContext;
        }
        // Resets the static progress value before the new task starts.
        SimilarScanStatus.scanNow = "";
        similarTask = new SimilarScanTask(similarCallback);

        similarTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    @Override
    public final void timeout(int milliseconds) {
        // Applies only to timers created by later startScan calls.
        timeoutMillis = milliseconds;
    }
}
