package com.pririvo.mvp.ui.notification.flashlight.service;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCameraCharacteristics;

@RunWith(RobolectricTestRunner.class)
public class FlashLightServiceTest {

    private boolean switchTo(Application app, ServiceController<FlashLightService> service, CameraManager cm, boolean on) throws Exception {
        FlashLightService.switchLight(app, on);
        android.content.Intent intent = shadowOf(app).getNextStartedService();
        while (!FlashLightService.class.getName().equals(intent.getComponent().getClassName())) {
            intent = shadowOf(app).getNextStartedService();
        }
        service.withIntent(intent).startCommand(0, 1);
        for (int i = 0; i < 50 && FlashLightService.isLightScene() != on; i++) Thread.sleep(20);
        return shadowOf(cm).getTorchMode("0");
    }

    @Test
    public void turnsTheTorchOnAndOff() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
        CameraManager cm = (CameraManager) app.getSystemService(Context.CAMERA_SERVICE);
        CameraCharacteristics cc = ShadowCameraCharacteristics.newCameraCharacteristics();
        shadowOf(cc).set(CameraCharacteristics.LENS_FACING, CameraCharacteristics.LENS_FACING_BACK);
        shadowOf(cc).set(CameraCharacteristics.FLASH_INFO_AVAILABLE, true);
        shadowOf(cm).addCamera("0", cc);

        ServiceController<FlashLightService> service = Robolectric.buildService(FlashLightService.class).create();
        assertTrue(switchTo(app, service, cm, true));
        assertFalse(switchTo(app, service, cm, false));
    }
}
