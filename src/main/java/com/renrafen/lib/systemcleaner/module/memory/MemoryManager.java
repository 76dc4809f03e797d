package com.renrafen.lib.systemcleaner.module.memory;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Debug;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.module.memory.impl.IgnoreList;
import com.renrafen.lib.systemcleaner.module.memory.impl.WhiteList;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds the apps running in the background (not in the white list nor the ignore rules) and
 * stops them through ActivityManager. Units are memory in KB. Since Android 8 lists only this app's
 * processes, the user apps that were started and not force-stopped count there too.
 */
public class MemoryManager extends AbsOptimizable<AppClearInfo, Long> {

    public static final int OPT_TYPE_MEMORY = 0;

    /**
     * Told on the UI thread after each clean.
     */
    public interface OptListener {
        void onOpted(int optType);
    }

    private static volatile MemoryManager mInstance;

    private final List<OptListener> mListeners = new CopyOnWriteArrayList<>();

    public static MemoryManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (MemoryManager.class) {
                if (mInstance == null) {
                    mInstance = new MemoryManager();
                }
            }
        }
        return mInstance;
    }

    private MemoryManager() {
    }

    public void addListener(OptListener listener) {
        if (!mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public void removeListener(OptListener listener) {
        mListeners.remove(listener);
    }

    @Override
    public List<AppClearInfo> scanningSync(Context context, IScanListener<AppClearInfo, Long> listener, TimeController timeController) {
        if (context == null) {
            return null;
        }
        if (listener != null) {
            listener.onScanStart(context);
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        IgnoreList ignoreList = new IgnoreList(context);
        // Read afresh each time, so changes made through another WhiteList count at once.
        WhiteList whiteList = new WhiteList(context);
        Map<String, List<Integer>> candidates = new LinkedHashMap<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                String[] packages = process.pkgList != null ? process.pkgList : new String[]{process.processName};
                for (String pkg : packages) {
                    if (!candidates.containsKey(pkg)) {
                        candidates.put(pkg, new ArrayList<>());
                    }
                    candidates.get(pkg).add(process.pid);
                }
            }
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (ApplicationInfo info : context.getPackageManager().getInstalledApplications(0)) {
                if ((info.flags & (ApplicationInfo.FLAG_SYSTEM | ApplicationInfo.FLAG_STOPPED)) == 0
                        && !candidates.containsKey(info.packageName)) {
                    candidates.put(info.packageName, new ArrayList<>());
                }
            }
        }
        List<String> packages = new ArrayList<>();
        for (String pkg : candidates.keySet()) {
            if (!ignoreList.existItem(pkg) && !whiteList.existItem(pkg)) {
                packages.add(pkg);
            }
        }

        List<AppClearInfo> result = new ArrayList<>();
        long totalUnit = 0;
        int total = packages.size();
        for (int i = 0; i < total; i++) {
            long start = System.currentTimeMillis();
            String pkg = packages.get(i);
            List<Integer> pidList = candidates.get(pkg);
            int[] pids = new int[pidList.size()];
            for (int j = 0; j < pids.length; j++) {
                pids[j] = pidList.get(j);
            }
            long size = 0;
            // The system may give no figures (null), then the size stays 0.
            Debug.MemoryInfo[] memoryInfos = pids.length > 0 ? am.getProcessMemoryInfo(pids) : null;
            if (memoryInfos != null) {
                for (Debug.MemoryInfo memoryInfo : memoryInfos) {
                    size += memoryInfo.getTotalPss();
                }
            }
            AppClearInfo info = new AppClearInfo(pkg, pids, AppClearInfo.FLAG_NORMAL, size);
            int progress = (i + 1) * 100 / total;
            if (listener != null) {
                listener.onScanOneStart(context, i, total, progress, totalUnit, info);
            }
            totalUnit += size;
            result.add(info);
            if (listener != null) {
                listener.onScanning(context, i, total, progress, size, totalUnit, info);
            }
            if (timeController != null) {
                timeController.sleep(i, total, System.currentTimeMillis() - start);
            }
        }
        if (listener != null) {
            listener.onScanned(context, result.size(), totalUnit, result);
        }
        return result;
    }

    @Override
    protected void onOptimization(final Context context, final List<AppClearInfo> list, final IExecListener<AppClearInfo, Long> listener, final TimeController timeController) {
        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                List<AppClearInfo> targets = list == null ? new ArrayList<AppClearInfo>() : notWhite(context, list);
                final long startUnit = getUsedMemory(context);
                long need = 0;
                for (AppClearInfo info : targets) {
                    need += info.getDataSize();
                }
                final long needOptUnit = need;
                post(context, listener, () -> listener.onStart(context, startUnit, needOptUnit));
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                long operated = 0;
                final int total = targets.size();
                for (int i = 0; i < total; i++) {
                    long start = System.currentTimeMillis();
                    final AppClearInfo info = targets.get(i);
                    info.clear(context, am);
                    operated += info.getDataSize();
                    final int index = i;
                    final long operatedUnit = operated;
                    post(context, listener, () -> listener.onProgress(context, index, total, (index + 1) * 100 / total,
                            info.getDataSize(), operatedUnit, needOptUnit, info));
                    if (timeController != null) {
                        timeController.sleep(i, total, System.currentTimeMillis() - start);
                    }
                }
                opted(context, total);
                final long operatedUnit = operated;
                post(context, listener, () -> listener.onSuccess(context, Math.max(startUnit - operatedUnit, 0), needOptUnit, operatedUnit));
                post(context, listener, () -> listener.onComplete(context));
            }
        });
    }

    @Override
    protected Long onOptimizationSync(Context context, List<AppClearInfo> list, TimeController timeController) {
        if (context == null || list == null) {
            return 0L;
        }
        List<AppClearInfo> targets = notWhite(context, list);
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long operated = 0;
        for (int i = 0; i < targets.size(); i++) {
            long start = System.currentTimeMillis();
            targets.get(i).clear(context, am);
            operated += targets.get(i).getDataSize();
            if (timeController != null) {
                timeController.sleep(i, targets.size(), System.currentTimeMillis() - start);
            }
        }
        opted(context, targets.size());
        return operated;
    }

    /**
     * The items still to stop: not null and not white-listed since the scan.
     */
    private static List<AppClearInfo> notWhite(Context context, List<AppClearInfo> list) {
        WhiteList whiteList = new WhiteList(context);
        List<AppClearInfo> targets = new ArrayList<>();
        for (AppClearInfo info : list) {
            if (info != null && info.getFlag() != AppClearInfo.FLAG_WHITE && !whiteList.existItem(info.getPackageName())) {
                targets.add(info);
            }
        }
        return targets;
    }

    private void opted(Context context, int count) {
        if (count > 0) {
            updateOptTime();
        }
        ThreadUtil.runOnUiThread(context, () -> {
            for (OptListener listener : mListeners) {
                listener.onOpted(OPT_TYPE_MEMORY);
            }
        });
    }

    private static void post(final Context context, IExecListener<AppClearInfo, Long> listener, final Runnable runnable) {
        if (listener == null) {
            return;
        }
        ThreadUtil.runOnUiThread(context, () -> {
            if (ContextCheckUtil.canExec(context)) {
                runnable.run();
            }
        });
    }

    private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(memoryInfo);
        return memoryInfo;
    }

    private static long getUsedMemory(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return Math.max(memoryInfo.totalMem - memoryInfo.availMem, 0) / 1024;
    }

    /**
     * 100 with nothing to stop, else 90 less 5 per app, at least 40.
     */
    @Override
    protected int getScoreSyncImpl(Context context) {
        List<AppClearInfo> list = scanningSync(context, null, null);
        if (list == null || list.isEmpty()) {
            return SCORE_MAX;
        }
        return Math.max(90 - list.size() * 5, 40);
    }

    /**
     * The share of memory in use, 0~1.
     */
    @Override
    protected Float getStatusSyncImpl(Context context) {
        ActivityManager.MemoryInfo memoryInfo = getMemoryInfo(context);
        return memoryInfo.totalMem <= 0 ? 0f : 1f - (float) memoryInfo.availMem / memoryInfo.totalMem;
    }
}
