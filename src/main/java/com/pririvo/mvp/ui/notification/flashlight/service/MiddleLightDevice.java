package com.pririvo.mvp.ui.notification.flashlight.service;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CaptureRequest;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.view.Surface;

import java.util.Collections;

/**
 * Camera2 torch for API 21-22: opens the camera, starts a session on a dummy surface and repeats a
 * request with FLASH_MODE_TORCH; turning off closes the camera.
 */
@TargetApi(VERSION_CODES.LOLLIPOP)
public class MiddleLightDevice implements IFlashDevice {
    private final CameraManager mCameraManager;
    private final String mCameraId;
    private final Handler mWorkHandler;
    private CameraDevice mCamera;
    private SurfaceTexture mTexture;
    private Surface mSurface;

    public MiddleLightDevice(CameraManager manager, String id, Handler handler) {
        mCameraManager = manager;
        mCameraId = id;
        mWorkHandler = handler;
    }

    @Override
    public void prepare() {
    }

    @Override
    public void release() throws Throwable {
        turnOff();
    }

    @SuppressLint("MissingPermission")
    @Override
    public void turnOn() throws Throwable {
        if (mCamera != null) return;
        mCameraManager.openCamera(mCameraId, new CameraDevice.StateCallback() {
            @Override
            public void onOpened(CameraDevice camera) {
                mCamera = camera;
                try {
                    mTexture = new SurfaceTexture(0);
                    mTexture.setDefaultBufferSize(1, 1);
                    mSurface = new Surface(mTexture);
                    camera.createCaptureSession(Collections.singletonList(mSurface), new CameraCaptureSession.StateCallback() {
                        @Override
                        public void onConfigured(CameraCaptureSession session) {
                            try {
                                CaptureRequest.Builder builder = camera.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
                                builder.set(CaptureRequest.FLASH_MODE, CaptureRequest.FLASH_MODE_TORCH);
                                builder.addTarget(mSurface);
                                session.setRepeatingRequest(builder.build(), null, mWorkHandler);
                            } catch (Exception e) {
                                closeQuietly();
                            }
                        }

                        @Override
                        public void onConfigureFailed(CameraCaptureSession session) {
                        }
                    }, mWorkHandler);
                } catch (Exception e) {
                    closeQuietly();
                }
            }

            @Override
            public void onDisconnected(CameraDevice camera) {
                camera.close();
                mCamera = null;
            }

            @Override
            public void onError(CameraDevice camera, int error) {
                camera.close();
                mCamera = null;
            }
        }, mWorkHandler);
    }

    @Override
    public void turnOff() throws Throwable {
        if (mCamera != null) {
            mCamera.close();
            mCamera = null;
        }
        if (mSurface != null) {
            mSurface.release();
            mTexture.release();
            mSurface = null;
        }
    }

    private void closeQuietly() {
        try {
            turnOff();
        } catch (Throwable ignored) {
        }
    }
}
