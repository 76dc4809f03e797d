/*
 * Runs cloud virus scans from an Android host app: it turns installed packages or APK files found
 * in folders into PkgInfo records, posts them to a server chosen by region, deep-scans items the
 * server flags, and reports events to a listener on the main thread. The Builder fixes region,
 * timeouts and the real-time flag. init then starts the optional background service, picks a
 * reachable server for the CHN region, saves the host URL and fills the package database. Each
 * scan runs on a new thread, and every listener callback travels through postMessage to a
 * main-looper Handler. The scanListener field is the one-scan lock: a start method sets it under
 * synchronization, and the handler clears it on finish, failure, cancellation or init completion.
 */
package com.lorlebex.sdk.cloudscan;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lorlebex.sdk.ScanUtils;
import com.lorlebex.sdk.Utility;
import com.lorlebex.sdk.data.AppCertificate;
import com.lorlebex.sdk.data.AppInfo;
import com.lorlebex.sdk.data.AppLegit;
import com.lorlebex.sdk.data.DataUtils;
import com.lorlebex.sdk.data.PkgInfo;
import com.lorlebex.sdk.data.Region;
import com.lorlebex.sdk.data.StatInfo;
import com.lorlebex.sdk.database.DBManager;
import com.lorlebex.sdk.ngsescan.ApkParser;
import com.lorlebex.sdk.service.ServiceBk;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cloud-based security scan service.
 *
 * This is the client class that will initiate cloud scan services for quick scan and folder scan.
 * To use this class:
 *
 * <p>1) Initialize the object with {@code Builder(Context)}.
 * <p>2) Call {@code setRegion(Region)} to specify the target server region.
 * <p>3) Call {@code init(InitListener)} to perform necessary initialization steps and register the
 * listener.
 * <p>4) Call {@code startQuickScan(CloudScanListener)},
 * {@code startFolderScan(List, CloudScanListener)}, or {@code cloudScan(List, boolean)} to start a new
 * scan.
 * <p>5) Listen and handle scan events from the listener.
 * <p>6) Repeat step 4) & 5).
 */
public class CloudScanClient {
    private final static String TAG = "TL";
    /**
     * Default base URL whenever no host_url value has been saved; it is also the INTL entry of
     * regionHosts.
     */
    private static final String INTL_HOST = "https://intl.cloudscan.example/";

    // message codes posted to the UI thread handler
    private static final int MSG_INIT_COMPLETED = 0;
    private static final int MSG_SCAN_APP_STARTED = 1;
    private static final int MSG_SCAN_APP_READY = 2;
    private static final int MSG_SCAN_APP_PROGRESS = 3;
    private static final int MSG_CLOUD_SCAN_FAILED = 4;
    private static final int MSG_CLOUD_SCAN_FINISHED = 5;
    private static final int MSG_SCAN_APP_CANCELED = 7;

    /**
     * Base URL per region, shared by every client because it is static; init may replace the CHN
     * entry after a failed health check, and clients built later in the same process then start
     * from that replacement.
     */
    private static final Map<Region, String> regionHosts = new HashMap<>();

    static {
        regionHosts.put(Region.INTL, INTL_HOST);
        regionHosts.put(Region.CHN, "https://api.cn-scan.example/");

    }

    private static boolean initialized = false;
    /**
     * Last package list handed to a scan; cloudScan and LegitScan overwrite it, and the ready
     * handler reads its size as the total.
     */
    private List<PkgInfo> pkgInfos;
    private Context context;
    private Region region;
    private InitListener initListener;
    /**
     * Non-null while a scan owns this client, and doubles as the one-scan lock; volatile because
     * the start methods read and set it on the calling thread while the handler clears it on the
     * main thread.
     */
    private volatile CloudScanListener scanListener;
    /**
     * Set by cancelScan from any thread, read by the scan thread in cloudScan and by the handler,
     * and reset to false when a new scan starts.
     */
    private volatile Boolean cancelled = false;
    /**
     * Base URL for the region; null when the region has no entry, which makes ensureConfigured
     * fail with code 1. Network calls overwrite it from the saved host_url value.
     */
    private String hostUrl;

    /**
     * Passed to every NetworkUtils instance this client creates.
     */
    int connectionTimeout;
    int socketTimeout;

    /**
     * When true, init starts ServiceBk before contacting the server.
     */
    boolean realTimeScanEnabled;

    // use handler to switch background thread message to UI thread message
    private Handler handler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, so callbacks arrive in the order postMessage sent them from one
        // scan thread. Each terminal case (finished, failed, canceled) clears scanListener after
        // the callback, which frees the client for the next scan.
        public final void handleMessage(Message msg) {
            switch (msg.what) {
            case MSG_INIT_COMPLETED:
                // The init thread always posts an Integer: 200 on success, otherwise a value from
                // toErrorCode.
                int errorCode = (Integer) msg.obj;
                // Init completion also clears any scan listener. A scan started before init
                // finishes then stops receiving events, and the next scan is allowed to start,
                // also one that the init listener starts.
                scanListener = null;
                if (errorCode == 200) {
                    if (initListener != null) {
                        initListener.onSuccess();
                    }
                } else {
                    if (initListener != null) {
                        initListener.onError(errorCode);
                    }
                }
                break;
            case MSG_SCAN_APP_STARTED:
                if (scanListener != null) {
                    scanListener.onScanStarted();
                }
                break;
            case MSG_SCAN_APP_READY:
                if (scanListener != null) {
                    // The total comes from the pkgInfos field, not from msg.obj; both start
                    // methods assign that field the same list just before posting.
                    scanListener.onScanReady(pkgInfos.size(), (List<PkgInfo>) msg.obj);
                }
                break;
            case MSG_SCAN_APP_PROGRESS:
                // index runs from 1 to total, because cloudScan pre-increments its counter.
                ScanProgress progress = (ScanProgress) msg.obj;
                if (scanListener != null) {
                    scanListener.onScanProgress(progress.index, progress.total, progress.info);
                }
                break;
            case MSG_CLOUD_SCAN_FINISHED:
                List<AppInfo> infos = (List<AppInfo>) msg.obj;
                if (scanListener != null) {
                    scanListener.onScanFinished(infos);
                }
                scanListener = null;
                break;
            case MSG_CLOUD_SCAN_FAILED:
                // Codes follow toErrorCode, except folder scans with no candidate files, which
                // post 2 directly.
                int code = (Integer) msg.obj;
                if (scanListener != null) {
                    scanListener.onScanError(code);
                }
                scanListener = null;
                break;
            case MSG_SCAN_APP_CANCELED:
                // Delivered only while cancelled is still true when the main thread handles the
                // message; otherwise the listener is kept.
                if (cancelled) {
                    if (scanListener != null) {
                        scanListener.onScanCanceled();
                        scanListener = null;
                    }
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Reads the region's base URL from the static map; a null or unmapped region leaves hostUrl
     * null. Region, timeouts and the real-time flag are also saved through DataUtils under fixed
     * keys.
     */
    private CloudScanClient(CloudScanClient.Builder builder) {
        this.context = builder.context;
        this.region = builder.region;
        this.hostUrl = regionHosts.get(region);
        this.connectionTimeout = builder.connectionTimeout;
        this.socketTimeout = builder.socketTimeout;
        this.realTimeScanEnabled = builder.realTimeScanEnabled;
        DataUtils.saveRegionValue(builder.context, builder.region);
        DataUtils.saveIntValue(builder.context, "client_connection_timeout", builder.connectionTimeout);
        DataUtils.saveIntValue(builder.context, "client_socket_timeout", builder.socketTimeout);
        DataUtils.saveBooleanValue(builder.context, "client_real_time_scan_enabled", builder.realTimeScanEnabled);
    }

    /**
     * Set the limit of the app info cache.
     *
     * @param limit the limit of the app info cache.
     */
    public void setCacheLimit(int limit) {
        // Only forwards the limit; the data source applies it.
        DBManager.getInstance(context).getDataSource().setAppInfoLimit(limit);
    }

    /**
     * Clear the previously stored app info cache.
     */
    public void clearAppInfoCache() {
        DBManager.getInstance(context).getDataSource().clearAppInfoCache();
    }

    /**
     * Check the scan cache, md5 and package name will be enough
     *
     * @param packages app information
     * @return scan result
     */
    public ScanResult cacheCheck(List<PkgInfo> packages) {

        ScanResult result = new ScanResult();

        List<AppInfo> appList = new ArrayList<AppInfo>();
        // Adds one entry per package in input order, whatever the lookup returns, so the result
        // list has the same size as packages; a null packages list throws here.
        for (PkgInfo pkgInfo : packages) {
            AppInfo info = DBManager.getInstance(context).getDataSource().getAppInfoFromMD5(pkgInfo);
            appList.add(info);
        }
        result.setList(appList);
        // Success is set unconditionally, since no remote call is made.
        result.setIsSuccess(true);
        Log.w(TAG, "Scan result from local");
        return result;
    }

    /**
     * Cancel a scanning process.
     */
    public void cancelScan() {
        // Only raises the flag. cloudScan checks it after the server reply, before each result is
        // processed, so a scan is not stopped while packages are collected or the request is
        // waiting.
        cancelled = true;
    }

    /**
     * Start a quick scan
     *
     * @param listener scan listener
     */
    public void startQuickScan(final CloudScanListener listener) {
        // Only one scan runs per client. The check runs on the calling thread and
        // scanListener is cleared only by the handler, after a finish, failure, cancel or
        // init event.
        synchronized (this) {
            if (scanListener != null) {
                // Allows only one scan at a time
                return;
            }
            // Reset for this scan so a cancel left over from an earlier scan does not stop it.
            scanListener = listener;
            cancelled = false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                // All steps below run off the main thread, and listener callbacks reach the main
                // thread only through postMessage.
                postMessage(MSG_SCAN_APP_STARTED, null);
                // Packages flagged FLAG_SYSTEM are left out here; populateInstalledPkgInfos then
                // also drops the host app.
                List<PackageInfo> packageInfos = getInstalledNonSystemPackages();
                // Hashes each APK unless the database already holds an MD5 for its path, and
                // writes each new record; with many packages this is the slow step before the
                // ready event.
                pkgInfos = populateInstalledPkgInfos(packageInfos, false);
                postMessage(MSG_SCAN_APP_READY, pkgInfos);

                // cloudScan posts progress, cancellation and failure messages itself; a null
                // return follows a cancel message and an empty list follows a failure message, so
                // only a non-empty result leads to the finished message here.
                List<AppInfo> scanResult = cloudScan(pkgInfos, false);
                if (scanResult != null && scanResult.size() > 0) {
                    postMessage(MSG_CLOUD_SCAN_FINISHED, scanResult);
                }
            }
        });
        thread.start();
    }

    /**
     * Scan all files in this folder and its sub folders
     * @param folder ready to be scan
     * @param listener result listener
     */

    public void startFolderScan(final List<String> folder, final CloudScanListener listener) {
        // Same one-scan check as startQuickScan: returns silently while another scan owns the
        // listener.
        synchronized (this) {
            if (scanListener != null) {
                //CloudScanClient can only start one scan thread at a time
                return;
            }
            scanListener = listener;
            cancelled = false;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                postMessage(MSG_SCAN_APP_STARTED, null);
                // The set merges duplicate paths found under overlapping folders; its iteration
                // order, and so the scan order, is not the order of the folders.
                Set<String> resSet = new HashSet<>();
                //handle folder scan
                for (String path : folder) {
                    // simpleScanning picks the candidate files under each folder, and only those
                    // paths go to the cloud.
                    resSet.addAll(ScanUtils.simpleScanning(new File(path)));
                }
                if (resSet.size() > 0) {
                    final List<String> problemApkPath = new ArrayList<>(resSet);
                    // Each path becomes a PkgInfo with an empty name; loadCertInfo fills the name
                    // from the archive when it can be read.
                    pkgInfos = populateFolderPkgInfos(problemApkPath);
                    postMessage(MSG_SCAN_APP_READY, pkgInfos);
                    // true keeps these results out of the cloud-result and deep-scan tables,
                    // though the upload state is still written.
                    List<AppInfo> scanResult = cloudScan(pkgInfos, true);
                    if (scanResult != null && scanResult.size() > 0) {
                        postMessage(MSG_CLOUD_SCAN_FINISHED, scanResult);
                    }
                }else {
                    // No candidate files found: reported as error 2, the same code as invalid
                    // input.
                    postMessage(MSG_CLOUD_SCAN_FAILED, 2);
                }
            }
        });
        thread.start();
    }

    /**
     * cloudScan only return the scan result for some pkg files, which are specified in the argument 'pkgInfos'
     *
     * @param pkgInfos PkgInfo list
     * @param scanFolder true for files from a folder scan; the cloud scan result is then not written to the database
     * @return scan result
     */
    public List<AppInfo> cloudScan(List<PkgInfo> pkgInfos, boolean scanFolder) {
        // Stays empty unless the server replies, so on an early failure the caller gets an empty
        // list after the failure message.
        List<AppInfo> result = new ArrayList<>();
        try {
            // Fails with code 1 when the region had no base URL; this tests the field before it is
            // reloaded from host_url below.
            ensureConfigured();
            if (pkgInfos == null || pkgInfos.size() == 0) {
                throw new InvalidInputException();
            }
            // Kept for the ready handler, which reads its size.
            this.pkgInfos = pkgInfos;
            JSONArray jsonPkgInfoArray = new JSONArray();
            for (PkgInfo pkgInfo : pkgInfos) {
                // scanFolder is handed on to each package's JSON encoding.
                jsonPkgInfoArray.put(pkgInfo.toJSON(context, scanFolder));
            }
            JSONObject data = new JSONObject();
            // Payload order: host info, packages, device info, then optional extra info after the
            // version check.
            addHostInfo(data);
            data.put("packages", jsonPkgInfoArray);
            addDeviceInfo(data);
            NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);

            // Reread because init saved the region's final URL, which for CHN may be the fallback;
            // the INTL URL is used if nothing was saved.
            hostUrl = DataUtils.getStringValue(context, "host_url", INTL_HOST);
            // The reply becomes the API version segment of the path: a reply of 4 gives base +
            // v4/virus/scan below and v4/virus/deepscan for deep scans.
            String sdkInfoResp = utils.checkSdkInfo(hostUrl + "sdk/info/" + getVersion());
            // Added only after the version check, so a failed check leaves the extra_info_sent
            // flag untouched.
            addExtraInfo(data);
            hostUrl = DataUtils.getStringValue(context, "host_url", INTL_HOST);
            result = utils.requestCloudScan(hostUrl + "v"
                    + sdkInfoResp + "/virus/scan", data.toString(), pkgInfos);
            if (result != null && result.size() > 0) {
                //update database
                if (!scanFolder) {
                    // Folder files are not stored as cloud results; upload state below is recorded
                    // for both kinds.
                    DBManager.getInstance(context).getDataSource().batchUpdateCloudScanResult(result);
                }
                DBManager.getInstance(context).getDataSource().updateUploadResult(result);

                int count = 0;
                int max = result.size();
                // Results are handled in server order on this scan thread, each possibly with a
                // blocking deep-scan request.
                for (AppInfo appInfo : result) {
                    // stop process if it's cancelled
                    if (cancelled) {
                        // Posted before returning null, so the caller posts nothing more; results
                        // already written to the database stay there.
                        postMessage(MSG_SCAN_APP_CANCELED, 0);
                        return null;
                    }

                    // trigger deep scan if needed
                    if (appInfo.getDeepScan() == 1) {
                        // Converted back to the PkgInfo form so deepScan can find the stored
                        // record by MD5.
                        PkgInfo pkgInfo = appInfo.toPkgInfo();
                        try {
                            // Only score and virus name are copied from the deep result; on any
                            // failure the cloud verdict is kept.
                            AppInfo deepApp = deepScan(pkgInfo, scanFolder, sdkInfoResp);
                            if (deepApp != null) {
                                appInfo.setScore(deepApp.getScore());
                                appInfo.setVirusName(deepApp.getVirusName());
                            }
                        } catch (Exception e) {
                            // pass if failed to catch deep scan information
                            e.printStackTrace();
                        }
                    }

                    // detect EICAR test file
                    detectEICAR(appInfo);

                    // The count is incremented before use, so three results report progress 1/3,
                    // 2/3 and 3/3, each after the deep scan and the pattern check.
                    postMessage(MSG_SCAN_APP_PROGRESS, new ScanProgress(++count, max, appInfo));
                }
            } else {
                // A null or empty reply maps to error 3 through toErrorCode.
                throw new HttpRequestException(3);
            }

        } catch (Exception e) {
            // Also catches InvalidInputException (code 2) and network errors; toErrorCode holds
            // the full mapping.
            postMessage(MSG_CLOUD_SCAN_FAILED, toErrorCode(e));
        }
        return result;
    }

    /**
     * Relies on the record that populatePkgInfo stored under the same MD5. Any exception is
     * printed and rethrown, and cloudScan then keeps the cloud verdict.
     */
    private AppInfo deepScan(PkgInfo pkgInfo, boolean scanFolder, String sdkInfoResp) throws Exception {
        try {
            ensureConfigured();
            NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);

            // prepare request data
            PkgInfo target = DBManager.getInstance(context).getDataSource().getPkgInfoByMd5(pkgInfo.getMd5());
            JSONObject data = new JSONObject();

            // check required feature vector
            float[] floatVect = ApkParser.parseApk(target.getPkgPath());
            // Sparse text form of the feature vector, as built by formatFloats.
            String compressedVect = formatFloats(floatVect);
            // An all-zero vector yields an empty string and is not stored, but it is still sent
            // below.
            if (!scanFolder && compressedVect != null && !compressedVect.isEmpty()) {
                // update database
                target.setVect(compressedVect);
                DBManager.getInstance(context).getDataSource().updateDeepScanPkgInfo(target);
            }

            data.put("vector", compressedVect);
            data.put("package_name", target.getPkgName());
            data.put("md5", target.getMd5());

            // do deep scan
            hostUrl = DataUtils.getStringValue(context, "host_url", INTL_HOST);
            // The path uses the same API version reply as the cloud scan request.
            AppInfo result = utils.requestDeepScan(hostUrl + "v" + sdkInfoResp + "/virus/deepscan", data.toString(), target);
            // Folder results are returned but not stored.
            if (result != null && !scanFolder) {
                // update database
                List<AppInfo> itemList = new ArrayList<>();
                itemList.add(result);
                DBManager.getInstance(context).getDataSource().batchUpdateDeepScanResult(itemList);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    /**
     * Initializes the CloudScanClient module.
     * The initialization steps are performed concurrently in a background thread and the result is
     * posted to the UI thread.
     *
     * @param listener the listener to be notified on initialization success or error.
     */
    public void init(final InitListener listener) {
        // Stored before the thread starts; the handler calls it when the init message arrives.
        this.initListener = listener;
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (realTimeScanEnabled) {
                        Intent intent = new Intent(context, ServiceBk.class);
                        // From Android O (API 26) a service started in the background needs
                        // startForegroundService, and the platform then expects the service to
                        // call startForeground.
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                            context.startForegroundService(intent);
                        } else {
                            context.startService(intent);
                        }
                    }

                    // Only the CHN region gets a health check; if the first probe fails, both the
                    // static map entry and hostUrl switch to the fallback URL.
                    if (region == Region.CHN) {
                        NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);
                        boolean healthInChn = utils.checkServerHealth(regionHosts.get(region) + "status");
                        if (!healthInChn) {
                            regionHosts.put(region, "https://cn.cloudscan.example/");
                            hostUrl = regionHosts.get(region);
                            healthInChn = utils.checkServerHealth(regionHosts.get(region) + "status");
                        }
                    }

                    //save host_url
                    DataUtils.saveStringValue(context, "host_url", hostUrl);

                    // host_url was saved just above and later requests read it. The installed
                    // packages are then hashed and stored so the first scan can reuse their cached
                    // MD5 values; the returned list is not kept.
                    List<PackageInfo> packageInfos = getInstalledNonSystemPackages();

                    populateInstalledPkgInfos(packageInfos, false);

                    // 200 tells the handler init succeeded; any exception instead becomes a
                    // toErrorCode value.
                    postMessage(MSG_INIT_COMPLETED, 200);
                } catch (Exception e) {
                    postMessage(MSG_INIT_COMPLETED, toErrorCode(e));
                }
            }
        });
        thread.start();

    }

    /**
     * Returns the stored record unchanged when the database already knows an MD5 for this path and
     * uploadOrReplace is false; that early return skips hashing and the database write. Otherwise
     * it builds a new record and replaces the stored one; with a null path only the name is set
     * before the write. uploadOrReplace true treats the path as an APK file that is not installed.
     */
    public PkgInfo populatePkgInfo(String pkgName, String pkgPath, boolean uploadOrReplace) {
        PkgInfo pkgInfo;
        pkgInfo = new PkgInfo(pkgName);

        if (pkgPath != null) {
            String md5 = DBManager.getInstance(context).getDataSource().getMD5FromPkgInfo(pkgPath);
            if (!Utility.isNullOrEmpty(md5) && !uploadOrReplace) {
                return DBManager.getInstance(context).getDataSource().getPkgInfoByMd5(md5);
            } else {
                File apkFile = new File(pkgPath);
                // Upper-case hex MD5, or null if the file cannot be opened.
                pkgInfo.setMd5(computeFileDigest(apkFile, "MD5"));
                pkgInfo.setPkgSize(apkFile.length());
                pkgInfo.setPkgPath(pkgPath);
                try {
                    //the apk file cannot get package info if the apk is not installed
                    if (!uploadOrReplace) {
                        // Any exception from this lookup is taken to mean the package is not
                        // installed, and the record is marked as not a system app.
                        boolean isSystem = PkgUtils.isSystemPackage(context, pkgName);
                        pkgInfo.setIsSystemApp(isSystem);
                    }else {
                        pkgInfo.setIsSystemApp(false);
                    }
                } catch (Exception e) {
                    pkgInfo.setIsSystemApp(false);
                    Log.w(TAG, "App is not installed");
                }
                // May replace the empty name of a folder file with the archive's package name, and
                // sets version and certificate data.
                loadCertInfo(pkgInfo, uploadOrReplace);
                try {
                    if (!uploadOrReplace) {
                        // Installer package name as the package manager reports it; folder files
                        // get an empty source instead.
                        pkgInfo.setPkgSource(context.getPackageManager().getInstallerPackageName(pkgName));
                    } else {
                        pkgInfo.setPkgSource("");
                    }
                } catch (Exception e) {
                    // this exception is thrown when apk has not been installed on device
                    Log.w(TAG, "Exception while apk have not been installed on device");
                }
            }
        }
        //update PkgInfo into database
        DBManager.getInstance(context).getDataSource().replacePkgInfo(pkgInfo);
        return pkgInfo;
    }

    /**
     * Installed packages are read by name and files by archive path. The SHA1 field is set once
     * per signature, so with several signatures the last one's digest remains. The list is set
     * after the catch blocks, so an error part-way keeps the certificates already collected.
     */
    private void loadCertInfo(PkgInfo pkgInfo, boolean uploadOrReplace) {
        String pkgName = pkgInfo.getPkgName();
        X509Certificate x509cert;
        List<AppCertificate> certList = new ArrayList<AppCertificate>();
        try {
            CertificateFactory f = CertificateFactory.getInstance("X509");
            PackageInfo packageInfo;
            PackageManager pManager = context.getPackageManager();
            if (!uploadOrReplace) {
                packageInfo = pManager.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            } else {
                packageInfo = pManager.getPackageArchiveInfo(pkgInfo.getPkgPath(), PackageManager.GET_SIGNATURES);
            }
            // getPackageArchiveInfo returns null for a file it cannot parse; then only an empty
            // certificate list is set.
            if (null != packageInfo) {
                pkgInfo.setPkgName(packageInfo.packageName);
                pkgInfo.setVersionCode(packageInfo.versionCode);
                pkgInfo.setVersionName(packageInfo.versionName);
                Signature[] signatures = packageInfo.signatures;
                for (Signature signature : signatures) {
                    byte[] cert = signature.toByteArray();
                    InputStream input = new ByteArrayInputStream(cert);
                    x509cert = (X509Certificate) f.generateCertificate(input);
                    AppCertificate appCert = new AppCertificate();
                    appCert.setPemIssuer(x509cert.getIssuerDN().toString());
                    // Dates are stored as seconds since the epoch: 1,500,000,000,000 ms becomes
                    // 1,500,000,000.
                    appCert.setPemStartDate(x509cert.getNotBefore().getTime() / 1000);
                    appCert.setPemExpiredDate(x509cert.getNotAfter().getTime() / 1000);
                    appCert.setPemSerialNumber(x509cert.getSerialNumber().toString(16)); // hex
                    certList.add(appCert);

                    // store the certificate's SHA1 hash
                    MessageDigest md = MessageDigest.getInstance("SHA1");
                    md.update(x509cert.getEncoded());
                    byte[] digest = md.digest();
                    pkgInfo.setCertSha1(PkgUtils.formatHexComma(digest));
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG, "Package name not found");
        } catch (CertificateException e) {
            Log.e(TAG, "certificate error");
        } catch (Exception e) {
            e.printStackTrace();
        }
        pkgInfo.setCertList(certList);
    }

    /**
     * Streams the file in 8 KiB blocks. Returns null when the algorithm or the file is
     * unavailable; a read error becomes a RuntimeException after the stream is closed.
     */
    private static String computeFileDigest(File file, String type) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance(type);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "Exception while getting Digest", e);
            return null;
        }
        FileInputStream in = null;
        try {
            in = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Exception while getting FileInputStream", e);
            return null;
        }
        byte[] buffer = new byte[8192];
        int read = 0;
        try {
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
            byte[] md5sum = digest.digest();
            BigInteger bigInt = new BigInteger(1, md5sum);
            // BigInteger drops leading zeros, so a digest starting with byte 0x0A gives 31 hex
            // digits; %32s pads with a space on the left, which is replaced by 0, restoring 32
            // digits. The width matches MD5's 128 bits.
            return String.format("%32s", bigInt.toString(16)).replace(' ', '0').toUpperCase(Locale.US);
        } catch (IOException e) {
            throw new RuntimeException("Unable to process file for MD5", e);
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "Exception on closing MD5 input stream " + e);
            }
        }
    }

    /**
     * Check the given packages with the legit service.
     *
     * @param packages packages to check
     * @return legit check result
     */
    public LegitResult LegitScan(List<PkgInfo> packages) {
        // Uses the hostUrl field directly, without rereading host_url. Error 1 means no host and 2
        // a null list; a network or parse failure, or a msgid other than msg_200, returns the
        // result without success being set.
        LegitResult result = new LegitResult();
        if (hostUrl == null) {
            result.setIsSuccess(false);
            result.setError(1);
            return result;
        }
        if (packages == null) {
            result.setIsSuccess(false);
            result.setError(2);
            return result;
        }
        this.pkgInfos = packages;
        JSONArray jsonPkgInfoArray = new JSONArray();
        for (PkgInfo pkgInfo : packages) {
            jsonPkgInfoArray.put(pkgInfo.toLegitCheckJSON());
        }
        try {
            Map<String, String> data = new HashMap<String, String>();
            data.put("data", jsonPkgInfoArray.toString());
            NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);
            List<AppLegit> legitList = new ArrayList<AppLegit>();
            // The package array is sent as a form-encoded data parameter, not as a JSON body.
            String response = utils.postBytes(hostUrl + "legit", NetworkUtils.encodeParams(data, "UTF-8").toString().getBytes());
            JSONObject msg = new JSONObject(response);
            String msgId = msg.getString("msgid");

            if (msgId.equalsIgnoreCase("msg_200")) {
                legitList = NetworkUtils.parseLegitList(msg);
                result.setIsSuccess(true);
                result.setAppLegitList(legitList);
            }
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * Upload APKs which need upload during cloudScan.
     *
     * @param appInfos apps to check and upload
     * @throws IOException
     */
    public void uploadApk(List<AppInfo> appInfos) throws IOException {
        NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);
        // API version comes from the saved sdk_info_api_version value, or 4 if none was saved.
        String apiVersion = DataUtils.getStringValue(context, "sdk_info_api_version", "4");

        for (AppInfo appInfo : appInfos) {
            hostUrl = DataUtils.getStringValue(context, "host_url", INTL_HOST);
            // Asks whether the server lacks this MD5; a file is uploaded only in that case.
            boolean missing = utils.missing(hostUrl + "v" + apiVersion + "/missing/" + appInfo.getMd5());
            if (missing) {
                String apkPath = appInfo.getApkPath();
                File file = new File(apkPath);
                int code = uploadFile(appInfo.getMd5(), file);
                // The upload flag is cleared only on HTTP 201; other codes, including 0 from a
                // failed upload, leave it set for a later call.
                if (code == 201) {
                    appInfo.setUpload(0);
                }
            }else {
                // The server already has this file, so there is nothing to upload.
                appInfo.setUpload(0);
            }
        }
        // update upload column in database
        DBManager.getInstance(context).getDataSource().updateUploadResult(appInfos);
    }

    /**
     * @param md5
     * @return an HTTP response code indicating the status of uploading a single APK file.
     *         0 if an exception occurred
     */
    private int uploadFile(String md5, File file) {
        // Stays 0 when any step throws.
        int statusCode = 0;
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("md5", md5);

            Map<String, File> fileMap = new HashMap<String, File>();
            fileMap.put("file", file);

            NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);
            String apiVersion = DataUtils.getStringValue(context, "sdk_info_api_version", "4");
            hostUrl = DataUtils.getStringValue(context, "host_url", INTL_HOST);

            statusCode = utils.postFile(params, file.getName(), file, hostUrl + "v" + apiVersion + "/upload");
        } catch (Exception e) {
            e.getStackTrace();
        }
        return statusCode;
    }

    /**
     * Each field is added only when available; a JSON error returns the fields added so far.
     */
    private JSONObject buildDeviceInfo() {
        JSONObject ob = new JSONObject();
        try {
            if (context != null) {
                Locale locale = context.getResources().getConfiguration().locale;
                if (locale != null) {
                    // Locale text in lower case: en_US becomes en_us.
                    ob.put("locale", locale.toString().toLowerCase());
                } else {
                    ob.put("locale", Locale.US.toString().toLowerCase());
                }
            }
            if (Build.MODEL != null) {
                ob.put("model", Build.MODEL);
            }
            if (Build.VERSION.RELEASE != null) {
                ob.put("os", Build.VERSION.RELEASE);
            }
            // SECURITY_PATCH exists from Android M (API 23), hence the version check.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                    && Build.VERSION.SECURITY_PATCH != null) {
                ob.put("patch", Build.VERSION.SECURITY_PATCH);
            }
            if (CloudUtil.getAndroidId(context) != null) {
                ob.put("device_id", CloudUtil.getAndroidId(context));
            }

        } catch (JSONException e) {
        }
        return ob;
    }

    /**
     * Code 1 for a missing base URL or region, the same number toErrorCode gives
     * HostNotDefinedException.
     */
    private void ensureConfigured() throws HttpRequestException {
        if (null == hostUrl || region == null) {
            throw new HttpRequestException(1);
        }
    }

    /**
     * Convert exception to API error code
     *
     * @param e
     * @return error code
     */
    private static int toErrorCode(Exception e) {
        // Checks run top to bottom and the first match wins. UnknownHostException and
        // SocketTimeoutException are IOException subclasses, so they must be tested before the
        // IOException branch or they would map to 5.
        int errorCode;
        // for http request error, use actual error code
        if (e instanceof HttpRequestException) {
            HttpRequestException requestException = (HttpRequestException) e;
            Log.e(TAG, "========== HTTP_REQUEST_EXCEPTION: " + requestException.code + " ========");
            errorCode = requestException.code;
            e.printStackTrace();
        }

        // for JSON error, use error code 4
        else if (e instanceof JSONException) {
            Log.e(TAG, "========== JSON_EXCEPTION ========");
            errorCode = 4;
            e.printStackTrace();
        }

        //for UnknownHost error, use error code 6
        else if (e instanceof UnknownHostException) {
            Log.e(TAG, "========== NO NETWORK ========");
            errorCode = 6;
            e.printStackTrace();
        }

        // for socket timeout, use error code 7
        else if (e instanceof SocketTimeoutException) {
            Log.e(TAG, "========== SOCKET TIMEOUT EXCEPTION ========");
            errorCode = 7;
            e.printStackTrace();
        }

        // for host not defined, use error code 1
        else if (e instanceof HostNotDefinedException) {
            Log.e(TAG, "========== HOST NOT DEFINED EXCEPTION ========");
            errorCode = 1;
            e.printStackTrace();
        }

        // for invalid input error, use error code 2
        else if (e instanceof InvalidInputException) {
            Log.e(TAG, "========== INVALID INPUT EXCEPTION ========");
            errorCode = 2;
            e.printStackTrace();
        }

        // for IO error, use error code 5
        else if (e instanceof IOException) {
            Log.e(TAG, "========== IO EXCEPTION ========");
            errorCode = 5;
            e.printStackTrace();
        }

        // for all other errors, use error code 0
        else {
            Log.e(TAG, "========== UNKNOWN ERROR ========");
            errorCode = 0;
            e.printStackTrace();
        }
        return errorCode;
    }

    /**
     * Collects network addresses and every stored app record, then returns an empty string;
     * exceptions along the way are swallowed.
     */
    public String healthCheck() {
        try {
            Map<String, String> params = new HashMap<String, String>();
            params.put("mac", CloudUtil.getMACAddress("wlan0"));
            params.put("ipv4", CloudUtil.getIPAddress(true));
            params.put("ipv6", CloudUtil.getIPAddress(false));
            List<AppInfo> appInfos = DBManager.getInstance(context).getDataSource().getAllAppInfos();
            JSONArray jsonAppInfoArray = new JSONArray();
            for (AppInfo info : appInfos) {
                jsonAppInfoArray.put(info.toJSON(context));
            }
            params.put("applist", jsonAppInfoArray.toString());
            NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);
        } catch (Exception e) {
        }
        return "";
    }

    /**
     * Apps scoring 7 or lower have the start of their file searched for a fixed byte pattern
     * produced by CloudUtil.decryptString; a match raises the score to 8 and sets a fixed name.
     * Higher scores are left untouched.
     */
    public void detectEICAR(AppInfo info) {
        String detectStr = CloudUtil.decryptString("z7q!r%@cr[6\\rbz76(r^)9ee)9}$gkect-uvcpfctf-cpvkxktwu-vguv-hkng!$j+j*");
        detectStr = detectStr.toUpperCase();
        byte[] patternBytes = detectStr.getBytes();

        // 512 KiB (524288 = 512 × 1024), the size of the only chunk searched.
        byte[] buf = new byte[524288];

        if (info.getScore() <= 7) {
            FileInputStream ins = null;
            try {
                // A file that cannot be opened is caught as an IOException and leaves the app
                // unchanged.
                ins = new FileInputStream(info.getApkPath());
                int chunkCount = 0;
                // only the first chunk of the file is searched
                while (ins.read(buf) != -1 && chunkCount <= 0) {
                    chunkCount++;
                    // The whole buffer is searched; for a file shorter than 512 KiB the unused
                    // tail stays zero. A result of zero or more counts as a match.
                    if (KPM.indexOf(buf, patternBytes) >= 0) {
                        info.setScore(8);
                        info.setVirusName("EICAR-ApkParser-File (not a virus)");
                        break;
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (ins != null) {
                    try {
                        ins.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Report the given packages to the uninstall service.
     */
    public void uninstall(List<PkgInfo> pkgInfoList) {
        // Sends the same host, package and device sections as cloudScan but no extra info; any
        // failure is ignored and nothing is reported.
        try {
            JSONObject data = new JSONObject();
            addHostInfo(data);
            JSONArray jsonPkgInfoArray = new JSONArray();
            for (PkgInfo pkgInfo : pkgInfoList) {
                jsonPkgInfoArray.put(pkgInfo.toJSON(context, false));
            }
            data.put("packages", jsonPkgInfoArray);
            addDeviceInfo(data);
            NetworkUtils utils = new NetworkUtils(context, connectionTimeout, socketTimeout);

            String apiVersion = DataUtils.getStringValue(context, "sdk_info_api_version", "4");
            hostUrl = DataUtils.getStringValue(context, "host_url", INTL_HOST);
            utils.postJson(hostUrl + "v" + apiVersion + "/uninstall", data.toString());
        } catch (Exception e) {
        }
    }

    /**
     * Optional fields are left out when their lookup returns null.
     */
    private void addHostInfo(JSONObject data) throws JSONException {
        data.put("sdk_version", getVersion());
        data.put("host_pkg_name", context.getPackageName());
        String certSha1 = getHostCertSha1();
        if (certSha1 != null) {
            data.put("host_cert_sha1", certSha1);
        }
        // Simple class name of the Context given to the Builder, such as an Activity or the
        // application class.
        data.put("host_activity", context.getClass().getSimpleName());
        String versionName = getHostVersionName();
        if (versionName != null) {
            data.put("host_version_name", versionName);
        }
        Integer versionCode = getHostVersionCode();
        if (versionCode != null) {
            data.put("host_version_code", versionCode.toString());
        }
    }

    private String getHostVersionName() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            return null;
        }
    }

    private Integer getHostVersionCode() {
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Digest of the host app's first signing certificate in comma-formatted hex; null if there is
     * none or any step fails.
     */
    private String getHostCertSha1() {
        try {
            CertificateFactory f = CertificateFactory.getInstance("X509");
            PackageInfo packageInfo;
            PackageManager pm = context.getPackageManager();
            packageInfo = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            X509Certificate x509cert;
            Signature[] signatures = packageInfo.signatures;
            if (signatures.length > 0) {
                byte[] cert = signatures[0].toByteArray();
                InputStream input = new ByteArrayInputStream(cert);
                x509cert = (X509Certificate) f.generateCertificate(input);
                AppCertificate appCert = new AppCertificate();
                appCert.setPemIssuer(x509cert.getIssuerDN().toString());
                appCert.setPemStartDate(x509cert.getNotBefore().getTime() / 1000);
                appCert.setPemExpiredDate(x509cert.getNotAfter().getTime() / 1000);
                appCert.setPemSerialNumber(x509cert.getSerialNumber().toString(16)); // hex
                // hash of the first certificate
                MessageDigest md = MessageDigest.getInstance("SHA1");
                md.update(x509cert.getEncoded());
                byte[] digest = md.digest();
                return PkgUtils.formatHexComma(digest);
            }
        } catch (Exception e) {
        }
        return null;
    }

    private void addDeviceInfo(JSONObject data) throws JSONException {
        data.put("info", buildDeviceInfo());
    }

    /**
     * The sent flag is saved as soon as the fields are added to the payload, so the extra info
     * goes out at most once. Fields come from the saved extra_info_field value, split on commas:
     * a,b gives two fields. Nothing is added when that value is empty or no value is collected.
     */
    private void addExtraInfo(JSONObject data) throws JSONException {
        // Do not send again if previous one sent is successful
        boolean extraInfoSent = DataUtils.getBooleanValue(context,
                "extra_info_sent", false);
        if (extraInfoSent) return;
        String extraInfoFields = DataUtils.getStringValue(context,
                "extra_info_field", "");
        if (Utility.isNullOrEmpty(extraInfoFields)) return;

        String[] statFields = extraInfoFields.split(",");
        List<StatInfo> statInfos = CloudUtil.collectExtraInfo(context, statFields);
        if (statInfos.size() > 0) {
            JSONObject extraData = new JSONObject();
            for (StatInfo statInfo : statInfos) {
                extraData.put(statInfo.getStatField(), statInfo.getStatValue());
            }
            data.put("extra_info", extraData);
            DataUtils.saveBooleanValue(context, "extra_info_sent", true);
        }
    }

    /**
     * Writes only non-zero entries as index:value pairs separated by spaces: {0, 1.5, 0, 2.0}
     * gives 1:1.5 3:2.0. trim removes the leading space, and an all-zero array gives an empty
     * string.
     */
    private static String formatFloats(float[] floats) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < floats.length; i++) {
            if (0.0f != floats[i]) {
                sb.append(" ");
                sb.append(i);
                sb.append(":");
                sb.append(floats[i]);
            }
        }
        return sb.toString().trim();
    }

    /**
     * Drops null entries, entries without applicationInfo and system apps. A RuntimeException from
     * the package manager gives an empty list, which a quick scan then reports as invalid input
     * (code 2).
     */
    private List<PackageInfo> getInstalledNonSystemPackages() {
        List<PackageInfo> nonSystemPackages = new ArrayList<>();
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_META_DATA);
            for (PackageInfo pkg : packages) {
                if (pkg != null && pkg.applicationInfo != null && !isSystemPackage(pkg)) {
                    nonSystemPackages.add(pkg);
                }
            }
            return nonSystemPackages;
        } catch (RuntimeException e) {
            return new ArrayList<>();
        }
    }

    /**
     * return true if the given {@code pkg} is a system package.
     */
    public boolean isSystemPackage(PackageInfo pkg) {
        // Tests only FLAG_SYSTEM, so updated system apps, which keep that flag, also count as
        // system; applicationInfo must be non-null.
        return (pkg.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
    }

    /**
     * Can be called from any thread; the main thread handles the messages later, in the order they
     * were sent.
     */
    private void postMessage(int msg_code, Object obj) {
        Message msg = new Message();
        msg.what = msg_code;
        msg.obj = obj;
        this.handler.sendMessage(msg);
    }

    // builds PkgInfo entries for installed packages, skipping the host app itself
    private List<PkgInfo> populateInstalledPkgInfos(List<PackageInfo> packageInfos, boolean uploadOrReplace) {
        // The host app itself is skipped; each remaining package is read from its publicSourceDir
        // with uploadOrReplace false.
        List<PkgInfo> result = new ArrayList<>();
        for (PackageInfo input : packageInfos) {
            if (!input.packageName.equals(context.getPackageName())) {
                result.add(populatePkgInfo(input.packageName, input.applicationInfo.publicSourceDir, false));
            }
        }
        return result;
    }

    private List<PkgInfo> populateFolderPkgInfos(List<String> apkPaths) {
        List<PkgInfo> result = new ArrayList<>();
        for (String input : apkPaths) {
            // An empty name is passed; loadCertInfo may replace it with the archive's package
            // name.
            result.add(populatePkgInfo("", input, true));
        }
        return result;
    }

    /**
     * Sent as sdk_version and used in the sdk/info request path.
     */
    public static String getVersion() {
        return "4.1.14.20181212";
    }

    /**
     * Carries one progress event from the scan thread to the handler.
     */
    private final class ScanProgress {
        int index;
        int total;
        AppInfo info;

        private ScanProgress(int index, int max, AppInfo info) {
            this.index = index;
            this.total = max;
            this.info = info;
        }

    }

    /**
     * A builder for {@link CloudScanClient} objects.
     */
    public static class Builder {
        private Context context;
        /**
         * Stays null unless setRegion is called; a null region makes every scan fail with code 1.
         */
        private Region region;
        /**
         * Default timeouts, passed unchanged to each NetworkUtils instance.
         */
        int connectionTimeout = 10000;
        int socketTimeout = 10000;
        boolean realTimeScanEnabled = false;

        /**
         * Creates a new builder instance using the given application context.
         */
        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Sets the server {@code Region}.
         * This always has to be set. Without this, scans of the
         * {@link CloudScanClient} fail with a host not defined error.
         */
        public Builder setRegion(Region region) {
            this.region = region;
            return this;
        }

        /**
         * Set up the connection timeout.
         *
         * @param timeout connection timeout.
         */
        public Builder setConnectionTimeout(int timeout) {
            this.connectionTimeout = timeout;
            return this;
        }

        /**
         * Set up the time-out value.
         *
         * @param timeout socket timeout.
         */
        public Builder setSocketTimeout(int timeout) {
            this.socketTimeout = timeout;
            return this;
        }

        /**
         * Set up the real time scan enabled. By default, it is false.
         * @param enable enables the real time scan action.
         */
        public Builder setRealTimeScanEnabled(boolean enable) {
            this.realTimeScanEnabled = enable;
            return this;
        }

        /**
         * Creates a new {@link CloudScanClient} object using this builder's current values.
         */
        public CloudScanClient build() {
            // Building also saves region, timeouts and the real-time flag through DataUtils, so
            // the Context must be usable at this point.
            return new CloudScanClient(this);
        }
    }
}
