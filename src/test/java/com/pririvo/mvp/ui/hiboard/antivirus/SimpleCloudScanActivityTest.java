package com.pririvo.mvp.ui.hiboard.antivirus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.pririvo.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SimpleCloudScanActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        StandInServer.startOnce();
        ShadowChoreographer.setPaused(true);
        Field instance = CloudScanManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void install(String pkg, String apkContent) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), apkContent.getBytes("UTF-8"));
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    /** The quick scan lists the known-bad apps, except the one on the antivirus whitelist. */
    @Test
    public void quickScanListsTheRiskyAppsLeavingOutTheWhitelisted() throws Exception {
        install("com.example.notes", "a clean notes app");
        install("com.example.bad", "standin-sample-trojan");
        install("com.example.adware", "standin-sample-adware");
        CloudSharePreferenceFiles.addWhiteApp(app, "com.example.adware");
        SimpleCloudScanActivity activity = Robolectric.buildActivity(SimpleCloudScanActivity.class,
                new Intent().putExtra("come_from", "home")).setup().get();
        TextView title = activity.findViewById(R.id.result_title);
        waitFor(() -> title.getText().length() > 0);
        assertEquals(app.getString(R.string.av_result_title, 1), title.getText().toString());
        assertEquals(app.getString(R.string.av_result_des, 3), ((TextView) activity.findViewById(R.id.result_des)).getText().toString());
    }

    /** With nothing risky, the scan animation ends in the result page. */
    @Test
    public void aCleanPhoneEndsInTheResultPage() throws Exception {
        install("com.example.notes", "a clean notes app");
        SimpleCloudScanActivity activity = Robolectric.buildActivity(SimpleCloudScanActivity.class,
                new Intent().putExtra("come_from", "deeplink")).setup().get();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.root_security_layout) != null);
        assertNotNull(activity.getSupportFragmentManager().findFragmentById(R.id.root_security_layout));
    }
}
