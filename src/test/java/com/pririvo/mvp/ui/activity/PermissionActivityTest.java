package com.pririvo.mvp.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.Application;
import android.provider.Settings;
import android.view.View;

import com.pririvo.R;
import com.pririvo.cleaner.CleanAccessbilityService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard"); // the phone's shared storage, which the storage row asks about
    }

    @Test
    public void accessibilityThenOverlayStepMoveOnAsEachIsGranted() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.permission_accessect_tv).performClick();
        ShadowActivity.IntentForResult access = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_ACCESSIBILITY_SETTINGS, access.intent.getAction());

        Settings.Secure.putInt(app.getContentResolver(), Settings.Secure.ACCESSIBILITY_ENABLED, 1);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES,
                app.getPackageName() + "/" + CleanAccessbilityService.class.getName());
        shadowOf(screen).receiveResult(access.intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult overlay = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, overlay.intent.getAction());

        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(screen).receiveResult(overlay.intent, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permission_access_grant_state).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.permission_accessect_tv).getVisibility());
    }

    @Test
    public void comingBackWithoutAccessibilitySaysSoAndKeepsTheRowToGrant() {
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.permission_accessect_tv).performClick();
        ShadowActivity.IntentForResult access = shadowOf(screen).getNextStartedActivityForResult();
        shadowOf(screen).receiveResult(access.intent, Activity.RESULT_CANCELED, null);

        assertEquals(app.getString(R.string.clean_permissioin_failed), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.permission_accessect_tv).getVisibility());
    }

    @Test
    public void usageAccessOnAPhoneWithoutItsSettingsScreenSaysSo() {
        app.getSystemService(AppOpsManager.class).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                app.getApplicationInfo().uid, app.getPackageName(), AppOpsManager.MODE_IGNORED);
        shadowOf(app).checkActivities(true); // no activity answers the usage-access settings intent
        PermissionActivity screen = Robolectric.buildActivity(PermissionActivity.class).setup().get();
        screen.findViewById(R.id.permission_usage_tv).performClick();

        assertEquals(app.getString(R.string.clean_permissioin_failed), ShadowToast.getTextOfLatestToast());
    }
}
