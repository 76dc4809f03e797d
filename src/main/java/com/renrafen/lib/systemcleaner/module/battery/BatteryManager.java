/*
 * Estimates how long the battery will last and runs the battery optimization by clearing the same
 * app entries that the memory module scans for. One scan feeds both the score and the
 * optimization. onOptimization clears entries on a worker thread and posts start, progress,
 * success and complete callbacks to the UI thread, while onOptimizationSync clears on the calling
 * thread and returns a time bonus. Time values come from BatteryUtil.getUseTime, where each entry
 * still to be cleared adds a random bonus to a base estimate. The single instance is created
 * lazily with double-checked locking on the volatile field.
 */
package com.renrafen.lib.systemcleaner.module.battery;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.Iterator;
import java.util.List;

public class BatteryManager extends AbsOptimizable<AppClearInfo, Long> {

    /**
     * Fixed units credited for each entry in progress callbacks: 4 entries give a total of 12, and
     * after the second entry the running total is 6.
     */
    private static final Long ITEM_OPT_UNIT = 3L;

    private static volatile BatteryManager mInstance;

    /**
     * The constructor does not keep the context, so the first caller's context has no lasting
     * effect.
     */
    public static BatteryManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (BatteryManager.class) {
                if (mInstance == null) {
                    mInstance = new BatteryManager(context);
                }
            }
        }
        return mInstance;
    }

    private BatteryManager(Context context) {
        //private
    }

    /**
     * Uses the status from a supplied broadcast snapshot first, then the platform charging flag on
     * API 23 and later, and last a freshly read sticky battery broadcast, giving false when none
     * is available.
     */
    private boolean isCharging(Context context, BatteryUtil.BatteryInfo info) {
        if (info != null) {
            return (info.getStatus() == android.os.BatteryManager.BATTERY_STATUS_CHARGING);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            android.os.BatteryManager batteryManager =
                    (android.os.BatteryManager) context.getSystemService(Context.BATTERY_SERVICE);
            if (batteryManager != null) {
                return batteryManager.isCharging();
            }
        }

        BatteryUtil.BatteryInfo batteryInfo = BatteryUtil.getBatteryInfo(context);
        if (batteryInfo == null) {
            return false;
        }

        return (batteryInfo.getStatus() == android.os.BatteryManager.BATTERY_STATUS_CHARGING);
    }

    /**
     * Adds a bonus for every entry a fresh scan finds only when the score is exactly 100; any
     * other score gives the base estimate. Both paths end in BatteryUtil.getUseTime, which adds no
     * bonus to a non-positive base.
     */
    public long getUserTime(Context context) {
        Integer score = getScoreSync(context);
        List<AppClearInfo> clearInfos = null;
        if (score == 100 && (clearInfos = scanningSync(context, null, null)) != null) {
            return getUserTime(context, clearInfos.size());
        }
        return getUserTime(context, 0);
    }

    private long getUserTime(Context context, int needOptCount) {
        return BatteryUtil.getUseTime(context, needOptCount);
    }

    @Override
    public List<AppClearInfo> scanningSync(Context context,
                                           IScanListener<AppClearInfo, Long> scanListener,
                                           TimeController timeController) {
        // Delegates to the memory module's singleton, so the entries scored and cleared here are
        // the app entries that module finds.
        return MemoryManager.getInstance(context).scanningSync(context, scanListener, timeController);
    }

    @Override
    public void onOptimization(final Context context,
                               final List<AppClearInfo> list,
                               final IExecListener<AppClearInfo, Long> listener,
                               final TimeController timeController) {
        // When either argument is missing, the listener still gets start, success and complete in
        // that order, each posted to the UI thread, with zero time to gain and zero optimized.
        if (context == null || list == null) {
            if (listener != null) {
                final long startTime = getUserTime(context, 0);
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        listener.onStart(context, startTime, 0L);
                    }
                });
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        listener.onSuccess(context, startTime, 0L, 0L);
                    }
                });
                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) return;
                        listener.onComplete(context);
                    }
                });
            }
            return ;
        }

        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                // Base estimate without any bonus; success later reports endTime minus this value
                // as the amount optimized.
                final long startTime = getUserTime(context, 0);
                // Both estimates share the same base, so needOptTime is just
                // optTime(list.size()): 4 apps add 8 to 11. It is 0 when the base estimate is not
                // positive.
                final long needOptTime = getUserTime(context, list.size()) - startTime;
                // Unlike startTime, this goes through the score check, so it can include the
                // scan-based bonus.
                final Long startUnit = getUserTime(context);
                // A failed canExec check ends the run without notice: no later callback, including
                // success and complete, is posted.
                if (!ContextCheckUtil.canExec(context)) return;
                if (listener != null) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) return;
                            listener.onStart(context, startUnit, needOptTime);
                        }
                    });
                }
                int position = 0;
                ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Iterator<AppClearInfo> iterator = list.iterator();
                final int total = list.size();
                final Long totalUnit = ITEM_OPT_UNIT * total;
                while (iterator != null && iterator.hasNext()) {
                    final AppClearInfo info = iterator.next();
                    // A null entry still advances position, so the unit total and percent of later
                    // entries count it, but no progress callback is posted for it.
                    if (info == null) {
                        ++position;
                        continue;
                    }
                    long timeStart = System.currentTimeMillis();
                    info.clear(context, activityManager);
                    long timeEnd = System.currentTimeMillis();
                    // position now counts the entries handled so far; with 4 entries the third
                    // gives 9 units and 3 * 100 / 4 = 75 percent.
                    final Long currentOptUnit = ITEM_OPT_UNIT * (++position);
                    if (timeController != null) {
                        // Passes the zero-based index and how long the clear took, so the
                        // controller can pace the loop before the next entry.
                        timeController.sleep(position - 1, total, timeEnd - timeStart);
                    }
                    final int finalPosition = position;
                    if (!ContextCheckUtil.canExec(context)) return;
                    if (listener != null) {
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) return;
                                // The reported index is zero-based while the percent uses the
                                // one-based count, so a non-null last entry reports 100.
                                listener.onProgress(context,
                                        finalPosition - 1,
                                        total,
                                        (finalPosition) * 100 / total,
                                        ITEM_OPT_UNIT,
                                        currentOptUnit,
                                        totalUnit,
                                        info);
                            }
                        });
                    }
                }

                // updateOptTime runs after any non-empty list, even one whose entries were all
                // null.
                if (list.size() != 0) updateOptTime();
                // The end estimate goes through the score check, yet success subtracts the
                // bonus-free startTime from it.
                final long endTime = getUserTime(context);
                if (listener != null) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) return;
                            listener.onSuccess(context, endTime, needOptTime, endTime - startTime);
                        }
                    });
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) return;
                            listener.onComplete(context);
                        }
                    });
                }
            }
        });

    }

    /**
     * Clears on the calling thread. Returns 0 for a null context, a null or empty list, or no
     * ActivityManager. Otherwise it returns a random bonus for list.size() entries, nulls
     * included, if the score is still below 100.
     */
    @Override
    public Long onOptimizationSync(Context context, List<AppClearInfo> list,
                                   TimeController timeController) {
        if (context == null) {
            return 0L;
        }

        if (list == null || list.isEmpty()) {
            return 0L;
        }
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return 0L;
        }
        // Here position counts only non-null entries, unlike the asynchronous loop where nulls
        // also advance it, so the controller's index skips nulls.
        int position = 0;
        for (AppClearInfo info : list) {
            if (info == null) continue;
            long timeStart = System.currentTimeMillis();
            info.clear(context, activityManager);
            long timeEnd = System.currentTimeMillis();
            if (timeController != null) {
                timeController.sleep(position, list.size(), timeEnd - timeStart);
            }
            ++position;
        }

        Long optTime = 0L;
        // The score is read after the clear loop; at 100 or above no bonus is returned.
        Integer score = getScoreSync(context);
        if (score < 100) {
            optTime = BatteryUtil.optTime(list.size());
        }

        if (list.size() != 0) updateOptTime();
        return optTime;
    }

    @Override
    protected int getScoreSyncImpl(Context context) {
        List<AppClearInfo> info = scanningSync(context, null, null);
        if (info != null) {
            if (info.size() < 9) return 90 - (info.size()) * 5;
            else return 40;
        }
        return 90;
    }

    @Override
    protected Float getStatusSyncImpl(Context context) {
        return BatteryUtil.getLevel(context);
    }

}
