package com.pririvo.install.senstivepermission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.pririvo.install.senstivepermission.bean.SenstiveApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SenstivePresenterTest {

    private void install(Activity activity, String pkg, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.requestedPermissions = permissions;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    /** Only apps with sensitive permissions are listed, each with its own texts and the rest counted as normal. */
    @Test
    public void listsAppsWithSensitivePermissions() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        install(activity, "com.example.sms", Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                Manifest.permission.INTERNET);
        install(activity, "com.example.plain", Manifest.permission.INTERNET);
        CountDownLatch done = new CountDownLatch(1);
        List<SenstiveApp>[] loaded = new List[1];
        new SenstivePresenter(activity, apps -> {
            loaded[0] = apps;
            done.countDown();
        }).loadAllApps();
        done.await(10, TimeUnit.SECONDS);
        assertEquals(1, loaded[0].size());
        SenstiveApp app = loaded[0].get(0);
        assertEquals("com.example.sms", app.getPkgName());
        assertEquals(1, app.getNomarlPermissionCount());
        assertEquals("Send SMS", app.getSenstivePermissionList().get(0).getPermissionName());
        assertEquals("Contacts", app.getSenstivePermissionList().get(1).getPermissionName());
    }
}
