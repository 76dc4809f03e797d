package com.pririvo.mvp.ui.notification.flashlight.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.pririvo.mvp.ui.notification.flashlight.service.FlashLightService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import arch.talent.permissions.PermissionsActivity;

@RunWith(RobolectricTestRunner.class)
public class FlashlightActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private boolean torchServiceStarted() {
        for (Intent s; (s = shadowOf(app).getNextStartedService()) != null; ) {
            if (s.getComponent().getClassName().equals(FlashLightService.class.getName())) return true;
        }
        return false;
    }

    @Test
    public void withoutTheCameraPermissionItAsksFirstAndLightsOnceGranted() {
        Robolectric.buildActivity(FlashlightActivity.class).setup();
        Intent ask = shadowOf(app).getNextStartedActivity();
        Activity prompt = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(prompt).getLastRequestedPermission().requestedPermissions);
        assertFalse(torchServiceStarted());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        prompt.onRequestPermissionsResult(1, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(torchServiceStarted());
    }
}
