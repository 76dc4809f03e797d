package com.pririvo.install.analysis;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pririvo.R;
import com.pririvo.constant.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AnalysisActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    private PackageInfo install(String pkg, String apkContent, String... permissions) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        File apk = new File(app.getCacheDir(), pkg + ".apk");
        Files.write(apk.toPath(), apkContent.getBytes("UTF-8"));
        info.applicationInfo.sourceDir = info.applicationInfo.publicSourceDir = apk.getPath();
        shadowOf(app.getPackageManager()).installPackage(info);
        return info;
    }

    /** Confirms the analysis of the new package and returns the result screen it opens. */
    private AnalysisResultActivity analyse(PackageInfo info) throws Exception {
        AnalysisActivity analysis = Robolectric.buildActivity(AnalysisActivity.class,
                new Intent().putExtra(Constants.BUNDLE_KEY_INSTALL_PKG_INFO, info)).setup().get();
        analysis.findViewById(R.id.confirm).performClick();
        Intent result = null;
        for (int i = 0; i < 200 && result == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            result = shadowOf(app).getNextStartedActivity();
        }
        return Robolectric.buildActivity(AnalysisResultActivity.class, result).setup().get();
    }

    private static String text(AnalysisResultActivity result, int id) {
        return ((TextView) result.findViewById(id)).getText().toString();
    }

    @Test
    public void aBadAppEndsInRiskAndACleanOneInSafeWithItsPermissionsCounted() throws Exception {
        StandInServer.startOnce();
        ShadowEnvironment.addExternalDir(Environment.getExternalStorageDirectory().getPath());
        install("com.example.notes", "a clean notes app", "android.permission.RECORD_AUDIO",
                "android.permission.INTERNET", "android.permission.VIBRATE");
        PackageInfo bad = install("com.example.bad", "standin-sample-trojan", "android.permission.SEND_SMS",
                "android.permission.READ_CONTACTS", "android.permission.INTERNET");

        AnalysisResultActivity risk = analyse(bad);
        assertEquals(View.VISIBLE, risk.findViewById(R.id.uninstall).getVisibility());
        assertEquals("2", text(risk, R.id.sensitive_count));
        assertEquals("1", text(risk, R.id.normal_count));

        AnalysisResultActivity safe = analyse(app.getPackageManager().getPackageInfo("com.example.notes", 0));
        assertEquals(View.GONE, safe.findViewById(R.id.uninstall).getVisibility());
        assertEquals("1", text(safe, R.id.sensitive_count));
        assertEquals("2", text(safe, R.id.normal_count));
    }
}
