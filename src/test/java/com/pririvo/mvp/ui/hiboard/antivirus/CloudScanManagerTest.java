package com.pririvo.mvp.ui.hiboard.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CloudScanManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private CloudScanManager manager;
    private List<AppInfo> finished;
    private Integer error;
    private boolean started;

    private final CloudScanListener listener = new CloudScanListener() {
        public void onScanStarted() { started = true; }
        public void onScanReady(int total, List<PkgInfo> pkgInfos) { }
        public void onScanProgress(int current, int total, AppInfo appInfo) { }
        public void onScanFinished(List<AppInfo> appInfos) { finished = appInfos; }
        public void onScanError(int errorCode) { error = errorCode; }
        public void onScanCanceled() { }
        public void onScanInterrupt() { }
    };

    @Before
    public void setUp() throws Exception {
        StandInServer.startOnce();
        dir = Files.createTempDirectory("apks").toFile();
        Field instance = CloudScanManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
        manager = CloudScanManager.getInstance(app);
    }

    private void idle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds && finished == null && error == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    private File file(String name, String content) throws Exception {
        File file = new File(dir, name);
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        return file;
    }

    private void install(String pkg, String content) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = file(pkg + ".apk", content).getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** A scan asked for before init is kept and run when init is done; only the bad app scores 6+. */
    @Test
    public void quickScanListsOnlyTheKnownBadPackage() throws Exception {
        install("com.example.notes", "a clean notes app");
        install("com.example.bad", "standin-sample-trojan");
        manager.startQuickScan(listener);
        idle(1500);
        Set<String> risky = new TreeSet<>();
        for (AppInfo info : finished) {
            if (info.getScore() >= 6) risky.add(info.getPackageName());
        }
        assertEquals(Collections.singleton("com.example.bad"), risky);
        assertEquals(2, finished.size());
    }

    /** A cancel during the APK file search stops the folder scan before the cloud is asked. */
    @Test
    public void cancelStopsTheFolderSearch() throws Exception {
        file("bad.apk", "standin-sample-adware");
        for (int i = 0; i < 100 && manager.getStateCode() != CloudScanManager.NO_ERROR; i++) {
            idle(1);
        }
        manager.startFolderScan(dir, new CloudScanListener() {
            public void onScanStarted() { if (!started) manager.cancelScan(); started = true; }
            public void onScanReady(int total, List<PkgInfo> pkgInfos) { }
            public void onScanProgress(int current, int total, AppInfo appInfo) { }
            public void onScanFinished(List<AppInfo> appInfos) { finished = appInfos; }
            public void onScanError(int errorCode) { error = errorCode; }
            public void onScanCanceled() { }
            public void onScanInterrupt() { }
        }, file -> { });
        idle(100);
        assertTrue(started);
        assertNull(finished);
        assertNull(error);
    }

    /** Whitelist edits reach the preferences file, not only the in-memory set. */
    @Test
    public void whitelistEditsAreWritten() throws Exception {
        CloudSharePreferenceFiles.addWhiteApp(app, "com.example.notes");
        CloudSharePreferenceFiles.addWhiteApp(app, "com.example.game");
        CloudSharePreferenceFiles.delWhiteApp(app, "com.example.notes");
        String xml = new String(Files.readAllBytes(new File(app.getDataDir(),
                "shared_prefs/file_security.xml").toPath()), "UTF-8");
        assertTrue(xml.contains("com.example.game"));
        assertTrue(!xml.contains("com.example.notes"));
    }
}
