package com.pririvo.cleaner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pririvo.mvp.model.entity.TaskInfo;
import com.renrafen.lib.systemcleaner.module.memory.impl.WhiteList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TargetTaskFetcherTest {

    @Test
    public void listsRunningAppsLessWhitelistAndSelf() {
        Application app = RuntimeEnvironment.getApplication();
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String pkg : new String[]{"com.example.game", "com.example.chat", app.getPackageName()}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            info.applicationInfo.flags = ApplicationInfo.FLAG_STOPPED;
            shadowOf(app.getPackageManager()).installPackage(info);
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(pkg, 1, new String[]{pkg});
            processes.add(process);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(processes);
        new WhiteList(app).addItem("com.example.chat");

        List<TaskInfo> tasks = TargetTaskFetcher.getTaskCanbeStop(app);
        assertEquals(1, tasks.size());
        assertEquals("com.example.game", tasks.get(0).getPackname());
    }
}
