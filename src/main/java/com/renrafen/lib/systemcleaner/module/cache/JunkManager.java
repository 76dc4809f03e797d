/*
 * Keeps one shared instance that finds app cache junk, clears it and rates the device from it.
 * Scans of installed apps go through AppJunkUtil, and a scan with no listener also feeds the
 * score. Clearing has two paths. The asynchronous path runs on a background thread and posts
 * start, per-item progress, success and complete to the UI thread, each callback guarded by
 * ContextCheckUtil.canExec. The synchronous path runs on the caller's thread and returns the
 * growth in free SD space.
 */
package com.renrafen.lib.systemcleaner.module.cache;

import android.content.Context;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.Iterator;
import java.util.List;

public class JunkManager extends AbsOptimizable<AppJunk, Long> {

    /**
     * Volatile so that the double-checked locking below never lets another thread see a half-built
     * instance.
     */
    private static volatile JunkManager mInstance;

    public static JunkManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (JunkManager.class) {
                if (mInstance == null) {
                    // Only the first caller's context is used, and it must be non-null. The
                    // constructor keeps no reference to it, and later calls return this same
                    // instance whatever context they pass.
                    mInstance = new JunkManager(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private JunkManager(Context context) {
    }

    public AppJunk getJunkByPackage(Context context, String pkname) {
        return AppJunkUtil.getAppJunk(context, pkname);
    }

    public List<AppJunk> getJunkByPackages(Context context, String packages[]) {
        return AppJunkUtil.getAppJunks(context, packages, false);
    }

    /**
     * Delegates the whole scan, including listener callbacks and pacing, to AppJunkUtil.
     * getScoreSyncImpl calls this with a null listener and a null controller.
     */
    @Override
    public List<AppJunk> scanningSync(Context context, final IScanListener<AppJunk, Long> listener, TimeController scanTimeController) {
        return AppJunkUtil.scanInstallApp(context, listener, scanTimeController);
    }

    @Override
    public void onOptimization(final Context context, final List<AppJunk> appJunkList, final IExecListener<AppJunk, Long> listener, final TimeController optTimeController) {
        // With nothing to clear, a listener still gets the full start, success, complete sequence
        // with zero planned and zero freed, so anything waiting for onComplete is released.
        if (context == null || appJunkList == null) {
            if (listener != null) {
                final Long startUnit = FileUtil.getSDAvailableSize(context);
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }

                        listener.onStart(context, startUnit, 0L);
                    }
                });

                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }

                        listener.onSuccess(context, startUnit, 0L, 0L);
                    }
                });

                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }

                        listener.onComplete(context);
                    }
                });
            }
            return;
        }

        // The clearing runs off the caller's thread, so this method returns before any cache is
        // cleared.
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // The planned total sums getDataCacheSize over the non-null entries. For entries
                // of 10, null and 20 it is 30.
                Long needUnit = 0L;
                for (int i = 0; i < appJunkList.size(); i++) {
                    AppJunk junk = appJunkList.get(i);
                    if (junk != null) {
                        needUnit += junk.getDataCacheSize();
                    }
                }

                // Free space is read before any clearing so the success callback can report the
                // measured gain as endUnit - startUnit.
                final Long startUnit = FileUtil.getSDAvailableSize(context);
                if (listener != null) {
                    final Long needOptUnit = needUnit;

                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(context, startUnit, needOptUnit);
                        }
                    });
                }

                Long clearUnit = 0L;
                Iterator<AppJunk> iterator = appJunkList.iterator();
                // index advances for null entries too, so progress positions match list positions
                // even though null entries get no progress callback.
                int index = 0;
                int size = appJunkList.size();
                while (iterator.hasNext()) {
                    final AppJunk appJunk = iterator.next();
                    if (appJunk == null) {
                        index++;
                        continue;
                    }
                    // The time clearCache takes is passed to the TimeController, which can sleep
                    // to pace the loop.
                    long start = System.currentTimeMillis();
                    appJunk.clearCache(context);

                    //更新计数器
                    if (appJunk.getDataCacheSize() >= 0) {
                        clearUnit += appJunk.getDataCacheSize();
                    }

                    //更新进度
                    final Long finalClearUnit = clearUnit;
                    final int finalIndex = index;
                    final Long finalNeedUnit = needUnit;

                    long end = System.currentTimeMillis();
                    if (optTimeController != null) {
                        optTimeController.sleep(index, appJunkList.size(), end - start);
                    }

                    // When the context can no longer execute, the loop stops here, and neither
                    // success nor complete is posted.
                    if (!ContextCheckUtil.canExec(context)) {
                        return;
                    }

                    if (listener != null) {
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }

                                // Integer percentage over the full list size. With size 4, index 0
                                // reports 25 and index 3 reports 100. size is non-zero because
                                // this code only runs when the list has an element.
                                listener.onProgress(context, finalIndex, size, (finalIndex + 1) * 100 / size, finalClearUnit, finalNeedUnit - finalClearUnit, finalNeedUnit, appJunk);
                            }
                        });
                    }

                    index++;
                }

                if (listener != null) {
                    // The freed amount passed to onSuccess comes from the change in free storage,
                    // not from the summed cache sizes, so the two can differ.
                    final Long endUnit = FileUtil.getSDAvailableSize(context);
                    final Long finalNeedUnit = needUnit;
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }

                            listener.onSuccess(context, endUnit, finalNeedUnit, endUnit - startUnit);
                        }
                    });

                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }

                            listener.onComplete(context);
                        }
                    });
                }
            }
        });
    }

    /**
     * Clears on the caller's thread with no callbacks. It returns the growth in free SD space,
     * floored at zero, and returns 0 straight away for a null context, a null list or an empty
     * list.
     */
    @Override
    public Long onOptimizationSync(Context context, List<AppJunk> appJunkList, TimeController optTimeController) {
        if (context == null || appJunkList == null || appJunkList.isEmpty()) {
            return 0L;
        }

        //获取优化前存储空间容量
        long beforeSDAvailable = FileUtil.getSDAvailableSize(context);

        //执行优化
        Iterator<AppJunk> iterator = appJunkList.iterator();
        // The pacing index starts at 1 on this path and does not advance for null entries.
        int index = 1;
        while (iterator.hasNext()) {
            AppJunk appJunk = iterator.next();
            if (appJunk == null) {
                continue;
            }
            long start = System.currentTimeMillis();
            appJunk.clearCache(context);
            long end = System.currentTimeMillis();
            if (optTimeController != null) {
                optTimeController.sleep(index, appJunkList.size(), end - start);
            }
            index++;
        }
        if (appJunkList.size() != 0) {
            updateOptTime();
        }

        //获取优化后存储空间容量
        long afterSDAvailable = FileUtil.getSDAvailableSize(context);
        // A drop in free space is reported as zero. Before 500 and after 480 gives 0, not -20.
        return Math.max((afterSDAvailable - beforeSDAvailable),0);
    }

    /**
     * Runs a full synchronous scan and maps the junk count n to a score. Empty or null gives 100,
     * n from 1 to 8 gives 100 - 5n (3 gives 85, 8 gives 60), and 9 or more gives 40.
     */
    @Override
    protected int getScoreSyncImpl(Context context) {
        if (context == null) {
            return 0;
        }

        List<AppJunk> junkList = scanningSync(context, null, null);
        if (junkList == null || junkList.isEmpty()) {
            return 100;
        } else if (junkList.size() < 9) {
            return 100 - junkList.size() * 5;
        } else {
            return 40;
        }
    }

    @Override
    protected Float getStatusSyncImpl(Context context) {
        // Free space as a fraction of total space, for example 16 of 64 gives 0.25. The cast to
        // double keeps the division from being done on whole numbers.
        return (float)((double)FileUtil.getSDAvailableSize(context) / FileUtil.getSDTotalSize(context));
    }
}
