/*
 * Service that switches the torch off the main thread. onCreate picks an IFlashDevice backend for
 * the platform level and builds a single HandlerThread. onStartCommand queues each intent onto
 * that thread, and onHandleIntent runs the on or off command there, so commands run one at a time
 * in arrival order. After each command, the static sIsLightScene flag records the result, and the
 * activity reads it through isLightScene. Callers use the static switchLight and stop methods
 * instead of building intents themselves.
 */
package com.pririvo.mvp.ui.notification.flashlight.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.os.Build;
import android.os.Build.VERSION_CODES;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;

import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.utils.ToastUtils;
import com.pririvo.mvp.ui.notification.NotificationActionReceiver;

/**
 * @desc 用于控制闪光灯的Service，开子线程处理操作
 */
public class FlashLightService extends Service {
    private static final String KEY_COMMAND = "key_command";
    private static final int KEY_COMMAND_ON = 1;
    private static final int KEY_COMMAND_OFF = 2;

    /**
     * Static so the activity can read the torch state without binding. It is set after each device
     * call; a turn-on that fails leaves it false.
     */
    private volatile static boolean sIsLightScene;
    private volatile Looper mServiceLooper;
    private volatile ServiceHandler mServiceHandler;
    private IFlashDevice mFlashDevice;

    @Override
    public void onCreate() {
        super.onCreate();
        // Without a flash no handler is created, so later onStartCommand calls queue nothing.
        if (!getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH)) {
            deviceNotSupportFunction();
            return;
        }
        if (Build.VERSION.SDK_INT < VERSION_CODES.LOLLIPOP) {
            createThreadHandler();
            mFlashDevice = new LowApiLightDevice();
        } else {
            CameraManager manager = (CameraManager) getSystemService(Context.CAMERA_SERVICE);
            if (manager == null) {
                deviceNotSupportFunction();
                return;
            }

            // Any failure while querying the cameras leaves the id null, which falls back to the
            // legacy Camera backend.
            String cameraId = null;
            try {
                cameraId = findMatchedCameraId(manager);
            } catch (Throwable ignore) {
            }

            // Built before the backends because the camera2 ones receive mServiceHandler, and
            // HighLightDevice posts its torch callback to it.
            createThreadHandler();

            // Backend choice: when no matching id is found, the legacy Camera API is used; API 21
            // and 22 use MiddleLightDevice, and API 23 and later use HighLightDevice.
            if (TextUtils.isEmpty(cameraId)) {
                mFlashDevice = new LowApiLightDevice();
            } else if (Build.VERSION.SDK_INT < VERSION_CODES.M) {
                mFlashDevice = new MiddleLightDevice(manager, cameraId, mServiceHandler);
            } else {
                mFlashDevice = new HighLightDevice(manager, cameraId, mServiceHandler);
            }
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (mServiceHandler != null) {
            Message msg = mServiceHandler.obtainMessage();
            msg.arg1 = startId;
            msg.obj = intent;
            mServiceHandler.sendMessage(msg);
        }
        // START_NOT_STICKY: if the process is killed, the service is not restarted with a null
        // intent.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // release swallows any Throwable, including the one raised when no backend was created,
        // and always clears the flag; quitting the looper ends the worker thread.
        release();
        if (mServiceLooper != null) {
            mServiceLooper.quit();
        }
    }

    protected void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // A missing or unknown command, read as 0, is ignored.
        int command = intent.getIntExtra(KEY_COMMAND, 0);
        if (command == KEY_COMMAND_ON) {
            turnOn();
        } else if (command == KEY_COMMAND_OFF) {
            turnOff();
        }
    }

    private void deviceNotSupportFunction() {
        ToastUtils.show(R.string.not_support);
        stopSelf();
    }

    @RequiresApi(api = VERSION_CODES.LOLLIPOP)
    private String findMatchedCameraId(CameraManager manager) throws Throwable {
        // Returns the first back-facing camera that reports a flash. The boxed results are
        // null-checked because characteristics.get returns null for keys the device does not
        // report.
        for (String id : manager.getCameraIdList()) {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(id);
            Boolean available = characteristics.get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
            Integer lensFacing = characteristics.get(CameraCharacteristics.LENS_FACING);
            if (available != null && available && lensFacing != null &&
                    lensFacing == CameraCharacteristics.LENS_FACING_BACK) {
                return id;
            }
        }
        return null;
    }

    private void release() {
        try {
            mFlashDevice.release();
        } catch (Throwable ignore) {
        }
        sIsLightScene = false;
    }

    /**
     * The flag is cleared even if the device call throws.
     */
    private void turnOff() {
        try {
            mFlashDevice.turnOff();
        } catch (Throwable ignore) {
        }
        sIsLightScene = false;
        NotificationActionReceiver.start(this);

    }

    /**
     * The flag becomes true only when turnOn returns without throwing.
     */
    private void turnOn() {
        try {
            mFlashDevice.turnOn();
            sIsLightScene = true;
        } catch (Throwable ignore) {
            sIsLightScene = false;
        }
        NotificationActionReceiver.start(this);
    }

    private void createThreadHandler() {
        // getLooper blocks until the thread's looper exists, so the handler can be built right
        // away.
        HandlerThread thread = new HandlerThread("IntentService[FlashLight]");
        thread.start();
        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper);
    }

    private final class ServiceHandler extends Handler {
        ServiceHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            onHandleIntent((Intent) msg.obj);
        }
    }

    public static boolean isLightScene() {
        return sIsLightScene;
    }

    public static void switchLight(Context context, boolean turnOn) {
        Intent intent = new Intent(context, FlashLightService.class);
        intent.putExtra(KEY_COMMAND, turnOn ? KEY_COMMAND_ON : KEY_COMMAND_OFF);
        try {
            // startService can throw, for example when the app may not start background services;
            // the command is then dropped silently.
            context.startService(intent);
        } catch (Exception ignore) {
        }
    }

    public static void stop(Context context) {
        Intent intent = new Intent(context, FlashLightService.class);
        context.stopService(intent);
    }
}
