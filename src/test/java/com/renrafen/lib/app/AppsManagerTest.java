package com.renrafen.lib.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.renrafen.lib.config.GlobalConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppsManagerTest {

    @Test
    public void removalsReachTheCallbacksTheirFilterLetsThrough() {
        Application app = RuntimeEnvironment.getApplication();
        GlobalConfig.getInstance().init(app);
        List<String> heard = new ArrayList<>();
        Callback callback = new Callback() {
            @Override
            public void onAppAdd(String pkg, PackageInfo packageInfo) {
                heard.add("add " + pkg);
            }

            @Override
            public void onAppRemove(String pkg, PackageInfo packageInfo) {
                heard.add("remove " + pkg);
            }

            @Override
            public void onAppUpdate(String pkg, PackageInfo packageInfo) {
                heard.add("update " + pkg);
            }
        };
        AppsManager.getInstance().registerCallback(callback, (pkg, info) -> !pkg.equals("com.hidden"));

        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.gone")));
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.hidden")));
        // The removal half of an update is not a removal.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.updated"))
                .putExtra(Intent.EXTRA_REPLACING, true));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(List.of("remove com.gone"), heard);
    }
}
