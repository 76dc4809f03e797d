package com.pririvo.permission;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import com.pririvo.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.List;

import arch.talent.permissions.PermissionCallbacks;
import arch.talent.permissions.PermissionsDog;
import arch.talent.permissions.impls.DefaultUIFactory;
import arch.talent.permissions.proto.FeaturePermissionScheduler;
import arch.talent.permissions.proto.PermissionChecker;
import arch.talent.permissions.proto.PermissionConfigurator;

@RunWith(RobolectricTestRunner.class)
public class StoragePermissionTest {

    private final StringBuilder result = new StringBuilder();

    @Before
    public void configureAsTheAppDoes() {
        ShadowEnvironment.addExternalDir("sdcard");
        setAllFilesAccess(AppOpsManager.MODE_IGNORED);
        // CleanApplication.initPermissionDog on Android 11+.
        PermissionsDog.configEnginePreBoost(new PermissionConfigurator() {
            public void configPermissionChecker(List<PermissionChecker> list) {
                list.add(new StoragePermissionChecker());
            }

            public void configFeatureScheduler(List<FeaturePermissionScheduler> list) {
                list.add(new StorageFeatureScheduler());
            }
        });
        PermissionsDog.getDefault().setPermissionUIFactory(new PermissionUIFactory() {
        });
    }

    @After
    public void restoreTheLibraryPanels() {
        PermissionsDog.getDefault().setPermissionUIFactory(new DefaultUIFactory());
    }

    private void setAllFilesAccess(int mode) {
        Context app = RuntimeEnvironment.getApplication();
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
                app.getApplicationInfo().uid, app.getPackageName(), mode);
    }

    /** Asks from a screen, accepts the app's rationale dialog, comes back from the all-files page. */
    private void askAndReturnFromSettings(boolean userAllows) throws Exception {
        Activity screen = Robolectric.setupActivity(Activity.class);
        StoragePermission.requestPermission(screen, R.string.storage_permission_tip_des, null, new PermissionCallbacks() {
            public void onPermissionGranted(int requestCode, List<String> permissions, boolean all) {
                result.append("granted");
            }

            public void onPermissionDenied(int requestCode, List<String> denied, List<String> permanentlyDenied) {
                result.append("denied");
            }

            public void onFinishPermissionRequest(int requestCode) {
            }
        });
        // The library's own screen carries the chain out.
        Intent asking = shadowOf(screen).getNextStartedActivity();
        Activity chain = Robolectric.buildActivity(
                Class.forName(asking.getComponent().getClassName()).asSubclass(Activity.class), asking).setup().get();
        Dialog rationale = ShadowDialog.getLatestDialog();
        rationale.findViewById(R.id.positiveButton).performClick();
        Intent settings = shadowOf(chain).getNextStartedActivityForResult().intent;
        // StorageFeatureScheduler opens this app's own all-files (or app details) page.
        assertEquals(screen.getPackageName(), settings.getData().getSchemeSpecificPart());
        if (userAllows) {
            setAllFilesAccess(AppOpsManager.MODE_ALLOWED);
        }
        shadowOf(chain).receiveResult(settings, Activity.RESULT_OK, null);
    }

    @Test
    public void allFilesAccessGrantedInSettingsCallsBackGranted() throws Exception {
        assertFalse(StoragePermission.hasStoragePermission(Robolectric.setupActivity(Activity.class)));
        askAndReturnFromSettings(true);
        assertEquals("granted", result.toString());
    }

    @Test
    public void allFilesAccessLeftOffCallsBackDenied() throws Exception {
        askAndReturnFromSettings(false);
        assertEquals("denied", result.toString());
    }
}
