package com.pririvo.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsActivity;
import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

/** The all-files-access request (API 30+) as CleanApplication configures it. */
@RunWith(RobolectricTestRunner.class)
public class StorageFeatureSchedulerTest {
    private final StringBuilder outcome = new StringBuilder();

    private String request(boolean grantInSettings) {
        // The dog is process-wide: another test may have left the app's own UI factory on it.
        PermissionsDog.getDefault().setPermissionUIFactory(new arch.talent.permissions.impls.DefaultUIFactory());
        PermissionsDog.configEnginePreBoost(new PermissionConfigurator() {
            @Override
            public void configPermissionChecker(List<PermissionChecker> list) {
                list.add(new StoragePermissionChecker());
            }

            @Override
            public void configFeatureScheduler(List<FeaturePermissionScheduler> list) {
                list.add(new StorageFeatureScheduler());
            }
        });
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.addExternalDir("sdcard");
        storageManager(app, AppOpsManager.MODE_ERRORED);
        PermissionsDog.getDefault().newChain(app)
                .requestPermissions(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION)
                .callback(new PermissionCallbacks() {
                    @Override
                    public void onPermissionGranted(int code, List<String> perms, boolean all) {
                        outcome.append("granted ").append(code);
                    }

                    @Override
                    public void onPermissionDenied(int code, List<String> denied, List<String> permanent) {
                        outcome.append("denied ").append(code).append(denied.size()).append(permanent.size());
                    }

                    @Override
                    public void onFinishPermissionRequest(int code) {
                        outcome.append(", finish ").append(code);
                    }
                }).build().request();
        Intent host = shadowOf(app).getNextStartedActivity();
        PermissionsActivity activity = Robolectric.buildActivity(PermissionsActivity.class, host).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("package:com.pririvo", page.getDataString());
        if (grantInSettings) {
            storageManager(app, AppOpsManager.MODE_ALLOWED);
        }
        shadowOf(activity).receiveResult(page, 0, null);
        return outcome.toString();
    }

    private static void storageManager(Application app, int mode) {
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    @Test
    public void grantedInSettingsPageReachesCallback() {
        assertEquals("granted 1, finish 1", request(true));
    }

    @Test
    public void notGrantedIsDeniedButNotPermanently() {
        assertEquals("denied 010, finish 0", request(false));
    }
}
