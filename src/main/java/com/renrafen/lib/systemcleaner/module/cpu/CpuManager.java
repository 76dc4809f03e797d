/*
 * Keeps one shared instance that reports CPU load and an estimated temperature, and lowers that
 * estimate by clearing the apps that MemoryManager's scan returns. Load comes from two readings of
 * /proc/stat. The temperature estimate is the battery temperature plus a falling increment for
 * each app. Scanning reuses MemoryManager's scan and converts its units into these increments.
 * Clearing runs either on a background thread, with callbacks posted to the UI thread, or on the
 * caller's thread, where the estimate is compared before and after. The score combines the app
 * count with the CPU load, and the status is the load as a fraction.
 */
package com.renrafen.lib.systemcleaner.module.cpu;

import android.app.ActivityManager;
import android.content.Context;

import com.renrafen.lib.systemcleaner.interf.AbsOptimizable;
import com.renrafen.lib.systemcleaner.listener.IExecListener;
import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.battery.BatteryUtil;
import com.renrafen.lib.systemcleaner.module.memory.MemoryManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.time.TimeController;
import com.renrafen.lib.systemcleaner.util.ContextCheckUtil;
import com.renrafen.lib.systemcleaner.util.ThreadUtil;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CpuManager extends AbsOptimizable<AppClearInfo, Double> {

    /**
     * The increment each app adds to the temperature estimate, used by getCpuTempByIndex.
     */
    private static final Double UNIT_TEMP = 1.3;

    /**
     * Holds the counters of one scan: how many apps were seen, the latest increment and the
     * running total. The scan callbacks update it in place.
     */
    public static class ScanInfo {
        public int scanIndex;
        public double nowUnit;
        public double scanTotalUnit;
    }

    private static volatile CpuManager mInstance;

    public static CpuManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (CpuManager.class) {
                if (mInstance == null) {
                    mInstance = new CpuManager(context);
                }
            }
        }
        return mInstance;
    }

    private CpuManager(Context context) {
    }

    /**
     * Sums every number on each "cpu" line of /proc/stat into a total and the fourth number (the
     * idle column) into an idle count, for two reads. It returns 100 times the share of the new
     * ticks that were not idle. If the reads give no usable difference, the result is -100.
     */
    public int getCpuRate() {
        long totals[] = new long[2];
        long idles[] = new long[2];
        String load = "";
        // Matches a space followed by digits, so the digits in a label such as cpu0 are not read
        // as a counter.
        Pattern p = Pattern.compile(" [0-9]+");
        BufferedReader stat = null;
        int cpuLines = 0;
        for (int i = 0; i < 2; i++) {
            totals[i] = 0;
            idles[i] = 0;
            Matcher m = null;
            try {
                stat = new BufferedReader(new FileReader("/proc/stat"),
                        8192);
                int j = 0;
                // the second read only covers as many cpu lines as the first one counted
                while ((load = stat.readLine()) != null && (i == 0 || j < cpuLines)) {
                    if (load.toLowerCase().startsWith("cpu")) {
                        j++;
                        m = p.matcher(load);
                        int k = 0;
                        while (m.find()) {
                            try {
                                long loadPart1 = Long.parseLong(m.group(0)
                                        .trim());
                                totals[i] += loadPart1;
                                if (k == 3) {
                                    idles[i] += loadPart1;
                                }
                                ++k;
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // During the first pass it sleeps 50 ms after each line read and records how
                    // many cpu lines it has seen, so the gap between the two readings grows with
                    // the number of lines in the file.
                    if (i == 0) {
                        try {
                            Thread.sleep(50);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        cpuLines = j;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (stat != null) {
                    try {
                        stat.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        double loadAverage = -1.0;
        // The totals must be positive and different, which also keeps the division away from zero.
        if ((totals[0] > 0) && (totals[1] > 0) && (totals[0] != totals[1])) {
            // Example: totals 1000 then 1100 and idles 800 then 860 give busy ticks 200 then 240,
            // so 40 of 100 new ticks were busy, a load of 0.4 and a result of 40.
            loadAverage = (double) ((totals[1] - idles[1]) - (totals[0] - idles[0]))
                    / (totals[1] - totals[0]);
        }
        return (int) (100.0 * loadAverage);
    }

    /**
     * A score of 100 uses the battery temperature alone. Otherwise it runs a full scan and adds
     * one increment per app found, or four increments if the scan returns null. The call can
     * therefore be slow and should stay off the UI thread.
     */
    public double getCpuTemp(Context context) {
        int score = getScoreSync(context);
        if (score == 100) {
            return getCpuTempByNumber(context, 0);
        } else {
            List<AppClearInfo> infos = scanningSync(context, null, null);
            if (infos != null) {
                return getCpuTempByNumber(context, infos.size());
            } else {
                return getCpuTempByNumber(context, 4);
            }
        }
    }

    /**
     * Falls back to 23.4 when no battery info is available, adds the increments for indexes 0 to
     * number - 1, and rounds to one decimal. With a base of 30.0 and number 4, it adds 1.3 + 1.3 +
     * 0.65 + 0.433, giving 33.683, which rounds to 33.7.
     */
    private double getCpuTempByNumber(Context context, int number) {
        BatteryUtil.BatteryInfo batteryInfo = BatteryUtil.getBatteryInfo(context);
        double temp;

        if (batteryInfo == null) {
            temp = 23.4;
        } else {
            temp = batteryInfo.getTemperature();
        }

        for (int i = 0; i < number; i++) {
            temp += getCpuTempByIndex(i);
        }
        return formatDouble(temp);
    }

    /**
     * Indexes 0 and 1 both give the full 1.3, which avoids division by zero. Index 2 gives 0.65
     * and index 3 about 0.433.
     */
    private double getCpuTempByIndex(int index) {
        if (index == 0) {
            return UNIT_TEMP;
        } else {
            return UNIT_TEMP / index;
        }
    }

    @Override
    public List<AppClearInfo> scanningSync(Context context, final IScanListener<AppClearInfo, Double> iScanListener, TimeController scanTimeController) {
        // A fresh ScanInfo for each call, so totals never carry over from one scan to the next.
        final ScanInfo scanInfo = new ScanInfo();
        // Returns MemoryManager's result list unchanged. Only the values passed to the listener
        // are converted into temperature increments.
        return MemoryManager.getInstance(context).scanningSync(context, new IScanListener<AppClearInfo, Long>() {
            @Override
            public void onScanStart(Context context) {
                if (!ContextCheckUtil.canExec(context)) {
                    return;
                }

                if (iScanListener != null) {
                    iScanListener.onScanStart(context);
                }
            }

            @Override
            public void onScanOneStart(Context context, int state, int current, int total, Long preUnit, AppClearInfo appClearInfo) {
                if (!ContextCheckUtil.canExec(context)) {
                    return;
                }
                // The counter is raised before use, so the steps follow index 1, 2, 3 and so on.
                // The first three apps give increments 1.3, 0.7 and 0.4 and running totals 1.3,
                // 2.0 and 2.4, each rounded.
                scanInfo.scanIndex++;
                scanInfo.nowUnit = formatDouble(getCpuTempByIndex(scanInfo.scanIndex));
                scanInfo.scanTotalUnit = formatDouble(scanInfo.scanTotalUnit+scanInfo.nowUnit);

                if (iScanListener != null) {
                    iScanListener.onScanOneStart(context, state, current, total, scanInfo.scanTotalUnit, appClearInfo);
                }
            }

            @Override
            public void onScanning(Context context, int state, int current, int total, Long nowUnit, Long unused, AppClearInfo appClearInfo) {
                if (!ContextCheckUtil.canExec(context)) {
                    return;
                }

                if (iScanListener != null) {
                    // Forwards the latest increment and running total in place of MemoryManager's
                    // Long values, which are ignored.
                    iScanListener.onScanning(context, state, current, total, scanInfo.nowUnit, scanInfo.scanTotalUnit, appClearInfo);
                }
            }

            @Override
            public void onScanned(Context context, int state, Long totalUnit, List<AppClearInfo> list) {
                if (!ContextCheckUtil.canExec(context)) {
                    return;
                }

                if (iScanListener != null) {
                    // The final total passed on is the sum of the increments, not MemoryManager's
                    // total.
                    iScanListener.onScanned(context, state, scanInfo.scanTotalUnit, list);
                }
            }
        }, scanTimeController);
    }

    @Override
    public void onOptimization(final Context context, final List<AppClearInfo> appClearInfoList, final IExecListener<AppClearInfo, Double> listener, final TimeController optTimeController) {
        // With nothing to clear, a listener still gets start, success and complete, with the
        // battery-based value and zero planned and zero cleared.
        if (context == null || appClearInfoList == null) {
            if (listener != null) {
                final double startUnit = getCpuTempByNumber(context, 0);

                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }

                        listener.onStart(context, formatDouble(startUnit), 0.0);
                    }
                });

                ThreadUtil.runOnUiThread(context, new Runnable() {
                    @Override
                    public void run() {
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }

                        listener.onSuccess(context, startUnit, 0.0, 0.0);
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

        ThreadUtil.startRunnable(new Runnable() {
            @Override
            public void run() {
                //计算本次优化需要耗费的温度空间
                final double needOptUnit = formatDouble(getCpuTempByNumber(context, appClearInfoList.size()) - getCpuTempByNumber(context, 0));
                // getCpuTemp may run a full scan, which is why it runs here on the background
                // thread.
                final double startUnit = formatDouble(getCpuTemp(context));

                if (listener != null) {
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            listener.onStart(context, startUnit, needOptUnit);
                        }
                    });
                }

                Double clearUnit = 0.0;
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                Iterator<AppClearInfo> iterator = appClearInfoList.iterator();
                int index = 0;
                // clearedCount counts only non-null entries while index counts every position, so
                // null entries neither shift the increments nor break the progress positions.
                int clearedCount = 0;
                int total = appClearInfoList.size();
                while (iterator != null && iterator.hasNext()) {
                    AppClearInfo appClearInfo = iterator.next();
                    if (appClearInfo == null) {
                        index++;
                        continue;
                    }
                    long start = System.currentTimeMillis();
                    appClearInfo.clear(context, am);
                    long end = System.currentTimeMillis();
                    if (optTimeController != null) {
                        optTimeController.sleep(index, appClearInfoList.size(), end - start);
                    }

                    clearedCount++;
                    // Uses the same per-index increments as getCpuTempByNumber, so n cleared apps
                    // add 1.3 * (1 + 1 + 1/2 + ... + 1/(n-1)). For three that is 3.25.
                    clearUnit += getCpuTempByIndex(clearedCount - 1);
                    final double tmpClearUnit = formatDouble(clearUnit);

                    if (listener != null) {
                        // The context check only applies when a listener is set. Stopping here
                        // skips updateOptTime and the final callbacks.
                        if (!ContextCheckUtil.canExec(context)) {
                            return;
                        }

                        final AppClearInfo clearInfo = appClearInfo;
                        final int finalIndex = index;
                        ThreadUtil.runOnUiThread(context, new Runnable() {
                            @Override
                            public void run() {
                                if (!ContextCheckUtil.canExec(context)) {
                                    return;
                                }

                                // Integer percentage over the full list, and the remaining amount
                                // is the planned reduction minus what has been cleared so far,
                                // each value rounded to one decimal.
                                listener.onProgress(context, finalIndex, total, (finalIndex + 1) * 100 / total, formatDouble(tmpClearUnit), formatDouble(needOptUnit - tmpClearUnit), needOptUnit, clearInfo);
                            }
                        });
                    }

                    index++;
                }

                if (appClearInfoList.size() != 0) {
                    updateOptTime();
                }

                if (listener != null) {
                    // The end value is the no-app estimate rather than a fresh scan, so it
                    // reflects the state after every app was cleared.
                    final double endUnit = formatDouble(getCpuTempByNumber(context, 0));
                    final double tmpClearUnit = formatDouble(clearUnit);
                    ThreadUtil.runOnUiThread(context, new Runnable() {
                        @Override
                        public void run() {
                            if (!ContextCheckUtil.canExec(context)) {
                                return;
                            }

                            listener.onSuccess(context, endUnit, needOptUnit, formatDouble(tmpClearUnit));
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
     * Rounds half-up to one decimal using the exact binary value of the double. So 0.65 becomes
     * 0.7, but 1.95 becomes 1.9, because its stored value lies just below 1.95.
     */
    private double formatDouble(double unit) {
        return new BigDecimal(unit).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * Clears on the caller's thread and returns how far the estimate fell, floored at zero. Both
     * estimates may run a full scan. The context must be non-null, because getSystemService is
     * called on it before the list is checked.
     */
    @Override
    public Double onOptimizationSync(Context context, List<AppClearInfo> appClearInfos, TimeController optTimeController) {
        double beforeOptCpuTemp = getCpuTemp(context);

        // 开始执行清理
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (appClearInfos != null && !appClearInfos.isEmpty()) {
            int index = 0;
            Iterator<AppClearInfo> iterator = appClearInfos.iterator();
            while (iterator != null && iterator.hasNext()) {
                AppClearInfo appClearInfo = iterator.next();
                if (appClearInfo == null) {
                    continue;
                }
                long start = System.currentTimeMillis();
                appClearInfo.clear(context, am);
                long end = System.currentTimeMillis();

                if (optTimeController != null) {
                    optTimeController.sleep(index, appClearInfos.size(), end - start);
                }
                index++;
            }
        } else {
            // An empty or null list returns 0 here, but only after the starting estimate, and
            // perhaps a scan, has already been computed.
            return 0.0;
        }

        if (appClearInfos != null && !appClearInfos.isEmpty()) {
            updateOptTime();
        }

        double afterOptCpuTemp = getCpuTemp(context);
        // Example: an estimate of 33.3 before and 30.0 after returns about 3.3. A rise returns 0.
        return Math.max(beforeOptCpuTemp - afterOptCpuTemp,0.0);
    }

    /**
     * The base score is 90 - 5n for n from 0 to 8 apps, and 40 for 9 or more or for a null scan.
     * From that it subtracts (load / 20) * 7 using integer division: a load of 45 costs 14, so
     * three apps give 75 - 14 = 61. An unreadable load of -100 subtracts -35, which adds 35 to the
     * score.
     */
    @Override
    protected int getScoreSyncImpl(Context context) {
        if (context == null) {
            return 0;
        }

        List<AppClearInfo> clearInfoList = scanningSync(context, null, null);
        int cleanScore;
        if (clearInfoList != null && clearInfoList.size() < 9) {
            cleanScore = 90 - clearInfoList.size() * 5;
        } else {
            cleanScore = 40;
        }
        int cpuLoadScore = getCpuRate() / 20 * 7;
        return cleanScore - cpuLoadScore;
    }

    /**
     * The load as a fraction, for example 40 gives 0.4. When the load cannot be read, the result
     * is -1.0.
     */
    @Override
    protected Float getStatusSyncImpl(Context context) {
        return getCpuRate() / 100.0f;
    }
}
