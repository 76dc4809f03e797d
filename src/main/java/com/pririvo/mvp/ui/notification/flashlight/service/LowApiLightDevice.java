/*
 * Torch backend on the legacy Camera API: it opens the default camera, starts a preview and
 * switches the flash mode between TORCH and OFF. isRelease starts true, so the first turnOn or
 * turnOff opens the camera through prepare.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.hardware.Camera;
import android.hardware.Camera.Parameters;

@SuppressWarnings("deprecation")
public class LowApiLightDevice implements IFlashDevice {
    private Camera mCamera;
    private Parameters mParameters;
    private boolean isRelease = true;

    @Override
    public void prepare() {
        isRelease = false;
        if (mCamera == null)
            mCamera = Camera.open();
        if (mCamera == null)
            return;
        mParameters = mCamera.getParameters();
        if (mParameters == null)
            return;
        mCamera.startPreview();
    }

    @Override
    public void release() {
        isRelease = true;
        // Sets the flash off before stopping the preview and closing the camera, and nulls both
        // fields so the next prepare opens the camera again.
        if (mParameters != null && mCamera != null) {
            mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
            mParameters = null;
        }
    }

    @Override
    public void turnOn() {
        if (isRelease) prepare();
        if (mCamera == null)
            mCamera = Camera.open();
        if (mCamera == null)
            return;
        // The parameters are read again each time, so the torch mode is applied on top of the
        // camera's current settings.
        mParameters = mCamera.getParameters();
        if (mParameters == null)
            return;
        mParameters.setFlashMode(Parameters.FLASH_MODE_TORCH);
        mCamera.setParameters(mParameters);
    }

    @Override
    public void turnOff() {
        if (isRelease) prepare();
        if (mParameters != null && mCamera != null) {
            mParameters.setFlashMode(Parameters.FLASH_MODE_OFF);
            mCamera.setParameters(mParameters);
        }
    }
}
