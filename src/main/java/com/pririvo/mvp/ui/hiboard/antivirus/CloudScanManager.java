/*
 * Keeps one shared wrapper around a cloud scan client: the constructor builds the client with an
 * international region and fixed timeouts, then starts its asynchronous init. Quick-scan requests
 * made before init finishes are queued in mPreparedRunnables and replayed once init reports
 * success or an error. stateCode then decides whether work goes to the client or the listener gets
 * onScanError. Folder scans walk a directory tree on a background thread collecting .apk paths,
 * post each hit to the main thread, and hand the list to the client unless cancelScan was called.
 * apkList lets only one folder walk run at a time.
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.lorlebex.sdk.cloudscan.CloudScanClient;
import com.lorlebex.sdk.cloudscan.CloudScanListener;
import com.lorlebex.sdk.cloudscan.InitListener;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.Region;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class CloudScanManager {

    /**
     * Told about each .apk found during a folder walk, always on the main thread through
     * uiHandler.
     */
    interface ScanFloderListener {
        void onScanProgress(File file);
    }


    /**
     * 200 is the success value the init callback stores in stateCode; codes 0 to 8 are the errors
     * errorCodeToString turns into names.
     */
    public static final int NO_ERROR = 200;
    public static final int UNKNOWN_ERROR = 0;
    public static final int HOST_NOT_DEFINED = 1;
    public static final int INVALID_INPUT = 2;
    public static final int SERVER_NOT_AVAILABLE = 3;
    public static final int JSON_EXCEPTION = 4;
    public static final int IO_EXCEPTION = 5;
    public static final int NO_NETWORK =6;
    public static final int SOCKET_TIMEOUT_EXCEPTION = 7;
    public static final int INVALID_KEY =8;

    /**
     * Passed to the client builder in the constructor.
     */
    public static final int CONNECTION_TIMEOUT = 7000;
    public static final int SOCKET_TIMEOUT = 10000;
    private Context mContext;
    /**
     * Stays UNKNOWN_ERROR (0) until init answers, so a folder scan requested before then gets
     * onScanError(0) instead of being queued.
     */
    private int stateCode = UNKNOWN_ERROR;


    private static CloudScanManager mInstance;

    private CloudScanManager(Context context) {
        mContext = context;
        cloudScanClient = new CloudScanClient.Builder(mContext)
                .setRegion(Region.INTL)
                .setConnectionTimeout(CONNECTION_TIMEOUT)
                .setSocketTimeout(SOCKET_TIMEOUT).build();

        // Both init callbacks below mark completion and drain the queue under its lock, so a quick
        // scan is never left waiting whether init succeeds or fails.
        mHasInitCompleted = false;
        initCloudScan(new InitListener() {
            @Override
            public void onSuccess() {
                // Written before the volatile flag, so any thread that sees mHasInitCompleted true
                // also sees this code.
                stateCode = 200;
                // 初始化完成，执行等待中的任务
                synchronized (mPreparedRunnables) {
                    mHasInitCompleted = true;
                    // Each queued runnable re-enters startQuickScan, which now takes the completed
                    // branch and calls the client directly; the runnables run on the callback's
                    // thread while the lock is held.
                    for (Runnable runnable : mPreparedRunnables) {
                        runnable.run();
                    }
                    mPreparedRunnables.clear();
                }
            }

            @Override
            public void onError(int code) {
                // On failure the queued requests still run, and each one ends in
                // listener.onScanError with this code.
                stateCode = code;
                // 初始化失败，等待中的任务会收到错误码
                synchronized (mPreparedRunnables) {
                    mHasInitCompleted = true;
                    for (Runnable runnable : mPreparedRunnables) {
                        runnable.run();
                    }
                    mPreparedRunnables.clear();
                }
            }
        });
    }


    public void register() {
    }


    public void unregister() {
    }


    private CloudScanClient cloudScanClient;
    private Handler uiHandler = new Handler(Looper.getMainLooper());
    private boolean cancelScanApk;
    private List<String> apkList;

    /**
     * Volatile so the lock-free first check in startQuickScan sees the value set by the init
     * callback thread.
     */
    private volatile boolean mHasInitCompleted = false;
    /**
     * Only read or changed while holding its own monitor.
     */
    private final List<Runnable> mPreparedRunnables = new ArrayList<>();

    private boolean mAppReceiverTag = false;


    /**
     * Initialize the library before calling other methods.
     *
     * @param listener This callback is invoked when the operation is finished.
     *                 The errorCode indicates whether the operation is successful or not
     */
    private void initCloudScan(InitListener listener) {
        cloudScanClient.init(listener);
    }


    /**
     * Start a quick scan. Deferred until initialization has finished.
     */
    public void startQuickScan(CloudScanListener listener) {
        // Fast path without locking; once init is done the call goes to the client or straight to
        // the error callback.
        if (mHasInitCompleted) {
            if (stateCode == 200) {
                cloudScanClient.startQuickScan(listener);
            } else {
                listener.onScanError(stateCode);
            }
        } else {
            synchronized (mPreparedRunnables) {
                // Rechecked under the lock because init may finish between the first check and
                // here; queuing after the drain would leave the request stuck forever.
                if (!mHasInitCompleted) {
                    mPreparedRunnables.add(() -> startQuickScan(listener));
                    return;
                }
            }
            // Reached only when init completed during the race, so this recursive call takes the
            // completed branch.
            startQuickScan(listener);
        }


    }

    /**
     * Start a sdcard scan.
     */
    public void startSDCardScan(CloudScanListener listener, ScanFloderListener folderListener) {
        // The walk starts at the root of external storage.
        File file = Environment.getExternalStorageDirectory();
        startFolderScan(file, listener, folderListener);
    }


    /**
     * Scan the apk files inside a folder.
     */
    public void startFolderScan(File folder, CloudScanListener listener
            , ScanFloderListener folderListener) {

        // Unlike startQuickScan, this checks only stateCode and does not wait for init.
        if (stateCode == 200) {
            final List<String> list;
            // A non-null apkList means a walk is running; a second call returns silently and its
            // listener hears nothing. The cancel flag is reset only when a new walk starts.
            synchronized (this) {
                if (apkList != null) {
                    return;
                }
                list = new ArrayList<String>();
                apkList = list;
                cancelScanApk = false;
            }
            new Thread(() -> {
                // onScanStarted and the hand-off to the client run on this background thread, not
                // the main thread.
                listener.onScanStarted();
                searchApkFile(folder, list, folderListener);
                if (!cancelScanApk) {
                    cloudScanClient.startFolderScan(list, listener);
                }
                // Cleared under the same lock, even after a cancel, so the next startFolderScan
                // can begin.
                synchronized (CloudScanManager.this) {
                    apkList = null;
                }
            }).start();

        } else {
            listener.onScanError(stateCode);
        }

    }


    /**
     * Queued quick-scan requests are dropped and their listeners are never called.
     */
    public void cancelPreparedRunnables() {
        synchronized (mPreparedRunnables) {
            mPreparedRunnables.clear();
        }
    }

    /**
     * The flag stops the folder walk at the next file visited and skips handing the list to the
     * client.
     */
    public void cancelScan() {
        cancelScanApk = true;
        cloudScanClient.cancelScan();
    }

    public int getStateCode() {
        return stateCode;
    }

    public CloudScanClient getCloudScanClient() {
        return cloudScanClient;
    }

    /**
     * Depth-first recursion that returns quietly for null entries and for folders whose listFiles
     * gives null. The suffix test is case-sensitive, so "game.APK" is not collected.
     */
    private void searchApkFile(File file, List<String> list, ScanFloderListener scanFloderListener) {
        if (cancelScanApk) return;
        if (file == null) return;
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            if (files == null) {
                return;
            }
            for (File f : files) {
                searchApkFile(f, list, scanFloderListener);
            }

        } else {
            if (file.getName().endsWith(".apk")) {
                String path = file.getPath();
                list.add(path);

                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        scanFloderListener.onScanProgress(file);
                    }
                });

            }
        }
    }


    /**
     * The context from the first call is kept for the life of the process; later calls ignore
     * their argument.
     */
    public static CloudScanManager getInstance(Context context) {

        if (mInstance == null) {
            synchronized (CloudScanManager.class) {
                if (mInstance == null) {
                    mInstance = new CloudScanManager(context);
                }
            }
        }

        return mInstance;
    }


    /**
     * Maps an error code to its constant name; 200 has no case, so errorCodeToString(200) returns
     * "INVALID_CODE", as does any value outside 0 to 8.
     */
    public static String errorCodeToString(int errorCode) {
        String errorString;
        switch (errorCode) {

            case UNKNOWN_ERROR:
                errorString = "UNKNOWN_ERROR";
                break;
            case HOST_NOT_DEFINED:
                errorString = "HOST_NOT_DEFINED";
                break;
            case INVALID_INPUT:
                errorString = "INVALID_INPUT";
                break;
            case SERVER_NOT_AVAILABLE:
                errorString = "SERVER_NOT_AVAILABLE";
                break;
            case JSON_EXCEPTION:
                errorString = "JSON_EXCEPTION";
                break;
            case IO_EXCEPTION:
                errorString = "IO_EXCEPTION";
                break;
            case NO_NETWORK:
                errorString = "NO_NETWORK";
                break;
            case SOCKET_TIMEOUT_EXCEPTION:
                errorString = "SOCKET_TIMEOUT_EXCEPTION";
                break;
            case INVALID_KEY:
                errorString = "INVALID_KEY";
                break;
            default:
                errorString = "INVALID_CODE";
                break;
        }
        return errorString;
    }


    private BroadcastReceiver realTimeScanReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                // Read the real-time scan result addressed to this app
                String packageName = context.getPackageName();
                String appId = intent.getStringExtra("AppId");
                // Accepts only the real-time scan action whose AppId equals this app's package
                // name.
                if ("com.lorlebex.cloudscan.REAL_TIME_SCAN".equals(intent.getAction())
                        && packageName.equals(appId)) {
                    AppInfo appInfo = (AppInfo) intent.getSerializableExtra("RealScanResult");
                    if (appId != null) {

                        String pkgName = appInfo.getPackageName();
                        int score = appInfo.getScore();
                        String virusName = appInfo.getVirusName();
                    }
                }
            } catch (Exception e) {
            }
        }
    };


}
