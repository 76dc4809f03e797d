package com.lorlebex.sdk.cloudscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.PkgInfo;
import com.lorlebex.sdk.data.Region;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class CloudScanClientTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;

    /** Records the events; done when the scan finished, failed or was cancelled. */
    private static class Events implements CloudScanListener {
        List<AppInfo> finished;
        Integer error;
        boolean canceled;
        Runnable onReady = () -> { };

        public void onScanStarted() { }
        public void onScanReady(int total, List<PkgInfo> pkgInfos) { onReady.run(); }
        public void onScanProgress(int current, int total, AppInfo appInfo) { }
        public void onScanFinished(List<AppInfo> appInfos) { finished = appInfos; }
        public void onScanError(int errorCode) { error = errorCode; }
        public void onScanCanceled() { canceled = true; }
        public void onScanInterrupt() { }

        Events await() throws InterruptedException {
            for (int i = 0; i < 500 && finished == null && error == null && !canceled; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(20);
            }
            return this;
        }

        /** The packages (or, for files, paths) scored 6 or more: what the antivirus lists. */
        Set<String> risky(boolean paths) {
            Set<String> set = new TreeSet<>();
            for (AppInfo info : finished) {
                if (info.getScore() >= 6) {
                    set.add(paths ? info.getApkPath() : info.getPackageName());
                }
            }
            return set;
        }
    }

    @Before
    public void setUp() throws Exception {
        StandInServer.startOnce();
        dir = Files.createTempDirectory("apks").toFile();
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

    private Events quickScan(CloudScanClient client, Events events) throws Exception {
        install("com.example.notes", "a clean notes app");
        install("com.example.bad", "standin-sample-trojan");
        install("com.example.game", "a clean game");
        client.startQuickScan(events);
        return events.await();
    }

    private CloudScanClient client(int socketTimeout) {
        return new CloudScanClient.Builder(app).setRegion(Region.INTL).setSocketTimeout(socketTimeout).build();
    }

    @Test
    public void quickScanListsOnlyTheKnownBadPackage() throws Exception {
        Events events = quickScan(client(10000), new Events());
        assertEquals(Collections.singleton("com.example.bad"), events.risky(false));
        assertEquals(3, events.finished.size());
    }

    @Test
    public void folderScanFindsTheBadApkFile() throws Exception {
        File bad = file("bad.apk", "standin-sample-adware");
        file("good.apk", "a clean apk");
        file("notes.txt", "standin-sample-trojan");
        Events events = new Events();
        client(10000).startFolderScan(Collections.singletonList(dir.getPath()), events);
        assertEquals(Collections.singleton(bad.getPath()), events.await().risky(true));
    }

    @Test
    public void serverDownIsAnIoError() throws Exception {
        StandInServer.stop();
        try {
            assertEquals(Integer.valueOf(5), quickScan(client(10000), new Events()).error);
        } finally {
            StandInServer.startOnce();
        }
    }

    @Test
    public void slowServerTimesOut() throws Exception {
        StandInServer.slowDown(1500);
        try {
            assertEquals(Integer.valueOf(7), quickScan(client(300), new Events()).error);
        } finally {
            StandInServer.slowDown(0);
        }
    }

    @Test
    public void cancelStopsTheScan() throws Exception {
        CloudScanClient client = client(10000);
        Events events = new Events();
        events.onReady = client::cancelScan;
        StandInServer.slowDown(300);
        try {
            quickScan(client, events);
        } finally {
            StandInServer.slowDown(0);
        }
        assertEquals(true, events.canceled);
        assertNull(events.finished);
    }
}
