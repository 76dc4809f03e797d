/*
 * Camera2 torch backend for API 23 and later. It calls CameraManager.setTorchMode and, when that
 * call throws, falls back to a MiddleLightDevice built with the same camera and handler. A
 * TorchCallback registered on the worker handler tracks whether the torch is available, and turnOn
 * and turnOff do nothing while it is not. The state checks and the torch call share one lock on
 * HighLightDevice.class.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.annotation.TargetApi;
import android.hardware.camera2.CameraManager;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.text.TextUtils;

@TargetApi(VERSION_CODES.M)
public class HighLightDevice implements IFlashDevice {
    private final CameraManager mCameraManager;
    private final String mCameraId;
    private final Handler mWorkHandler;
    private final MiddleLightDevice mController;

    public HighLightDevice(CameraManager manager, String id, Handler handler) {
        mCameraManager = manager;
        mCameraId = id;
        mWorkHandler = handler;
        mController = new MiddleLightDevice(manager, id, handler);
    }

    @Override
    public void prepare() {
        isRelease = false;
        // Unregistering first keeps repeated prepare calls from registering the callback twice.
        mCameraManager.unregisterTorchCallback(mTorchCallback);
        mCameraManager.registerTorchCallback(mTorchCallback, mWorkHandler);
        mController.prepare();
    }

    @Override
    public void release() throws Throwable {
        isRelease = true;
        // This handler is the service's worker handler, so any commands still queued there are
        // dropped as well.
        mWorkHandler.removeCallbacksAndMessages(null);
        mController.release();
        mCameraManager.unregisterTorchCallback(mTorchCallback);
        pendingError = false;
        mCameraEnable = true;
    }

    @Override
    public void turnOn() throws Throwable {
        // A released device prepares itself again on turnOn, whereas turnOff on a released device
        // does nothing.
        if (isRelease) prepare();
        synchronized (HighLightDevice.class) {
            if (!mCameraEnable || !mFlashLightEnable) return;
        }
        setFlashlight(true);
    }

    @Override
    public void turnOff() throws Throwable {
        if (isRelease) return;
        synchronized (HighLightDevice.class) {
            if (!mCameraEnable || !mFlashLightEnable) return;
        }
        setFlashlight(false);
    }

    private void setFlashlight(boolean torchSwitch) throws Throwable {
        synchronized (HighLightDevice.class) {
            try {
                // Skips the call when the service flag already matches; for example, a second on
                // while the torch is lit returns here.
                if (torchSwitch == FlashLightService.isLightScene()) return;
                mCameraManager.setTorchMode(mCameraId, torchSwitch);
            } catch (Throwable e) {
                pendingError = true;
            }
        }
        // Worked path: setTorchMode(id, true) throws, so pendingError becomes true;
        // mController.turnOn() then runs outside the lock and the flag is reset. Exceptions from
        // the controller reach the service.
        if (pendingError) {
            if (torchSwitch) {
                mController.turnOn();
            } else {
                mController.turnOff();
            }
            pendingError = false;
        }
    }

    private volatile boolean mCameraEnable = true;
    private volatile boolean mFlashLightEnable = true;
    private boolean pendingError;
    private boolean isRelease = true;
    private final CameraManager.TorchCallback mTorchCallback = new CameraManager.TorchCallback() {
        @Override
        public void onTorchModeUnavailable(String cameraId) {
            if (TextUtils.equals(cameraId, mCameraId)) {
                setCameraAvailable(false);
            }
        }

        @Override
        public void onTorchModeChanged(String cameraId, boolean enabled) {
            if (TextUtils.equals(cameraId, mCameraId)) {
                setCameraAvailable(true);
                setTorchMode(enabled);
            }
        }

        private void setCameraAvailable(boolean isAvailable) {
            synchronized (HighLightDevice.class) {
                mCameraEnable = isAvailable;
            }
        }

        private void setTorchMode(boolean enabled) {
            synchronized (HighLightDevice.class) {
                if (!mFlashLightEnable && enabled) mFlashLightEnable = true;
            }
        }
    };
}
