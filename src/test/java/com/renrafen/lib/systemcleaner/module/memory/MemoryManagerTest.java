package com.renrafen.lib.systemcleaner.module.memory;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import com.renrafen.lib.systemcleaner.listener.IScanListener;
import com.renrafen.lib.systemcleaner.module.cpu.CpuManager;
import com.renrafen.lib.systemcleaner.module.memory.bean.AppClearInfo;
import com.renrafen.lib.systemcleaner.module.memory.impl.WhiteList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MemoryManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);

    private static ActivityManager.RunningAppProcessInfo process(String pkg, int pid) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        return info;
    }

    @Before
    public void setUp() {
        shadowOf(am).setProcesses(List.of(process(app.getPackageName(), 100),
                process("com.chat", 101), process("com.game", 102)));
    }

    @Test
    public void scanThenOptimizationStopsTheAppsNotWhiteListed() {
        new WhiteList(app).addItem("com.chat");
        MemoryManager manager = MemoryManager.getInstance(app);
        List<AppClearInfo> found = manager.scanningSync(app, null, null);
        assertEquals("[com.game]", found.toString());

        // White-listed after the scan: still spared.
        List<AppClearInfo> list = new ArrayList<>(found);
        list.add(new AppClearInfo("com.chat", new int[]{101}, AppClearInfo.FLAG_NORMAL, 0L));
        manager.optimizationSync(app, list, null);
        assertEquals("com.game", shadowOf(am).getBackgroundPackage());
    }

    @Test
    public void cpuScanKeepsTheCountAndProgressInPlace() {
        List<String> starts = new ArrayList<>();
        CpuManager.getInstance(app).scanningSync(app, new IScanListener<AppClearInfo, Double>() {
            @Override
            public void onScanStart(Context context) {
            }

            @Override
            public void onScanOneStart(Context context, int index, int totalCount, int progress, Double totalUnit, AppClearInfo info) {
                starts.add(index + "/" + totalCount + " " + progress + "%");
            }

            @Override
            public void onScanning(Context context, int index, int totalCount, int progress, Double currentUnit, Double totalUnit, AppClearInfo info) {
            }

            @Override
            public void onScanned(Context context, int size, Double totalUnit, List<AppClearInfo> data) {
            }
        }, null);
        assertEquals(List.of("0/2 50%", "1/2 100%"), starts);
    }
}
