/*
 * Runs one junk scan through the cleanjunksdk Clean object and sorts each result into six fixed
 * JunkGroups, passing every accepted item on to the RubbishShotor. start initialises the SDK once,
 * then registers this object as the scan callback and starts scanning, after which the SDK calls
 * the per-type EmitOne and Succeed methods. Items are marked selected as they arrive, and
 * app-cache results from whitelisted packages are dropped. Completion is reported after six
 * Succeed callbacks or on timeout. terminate detaches the callbacks and cancels the scan.
 */
package com.pririvo.mvp.ui.hiboard.cleaner.contract;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import com.pririvo.CleanApplication;
import com.pririvo.R;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.AppCacheSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.CacheFileSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.JunkGroup;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SimpleSizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.bean.SizeSelector;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.RubbishCallback;
import com.pririvo.mvp.ui.hiboard.cleaner.callbacks.RubbishShotor;
import com.cloud.cleanjunksdk.ad.AdvBean;
import com.cloud.cleanjunksdk.cache.CacheBean;
import com.cloud.cleanjunksdk.cache.PathBean;
import com.cloud.cleanjunksdk.filescan.ApkBean;
import com.cloud.cleanjunksdk.filescan.LogBean;
import com.cloud.cleanjunksdk.filescan.TmpBean;
import com.cloud.cleanjunksdk.residual.ResidualBean;
import com.cloud.cleanjunksdk.task.CheckSdkCallback;
import com.cloud.cleanjunksdk.task.Clean;
import com.cloud.cleanjunksdk.task.CleanSDK;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * <p>
 * For MVP architecture.
 * </p>
 */

public class CleanModel implements CleanContract.Model, RubbishCallback {

    /**
     * Receives each accepted item, scan errors and completion; the presenter passes itself here.
     */
    private final RubbishShotor mShotor;
    private final Resources mResource;
    private final JunkGroup groupAd;
    private final JunkGroup groupLog;
    private final JunkGroup groupTmp;
    private final JunkGroup groupResidual;
    private final JunkGroup groupAppCache;
    private final JunkGroup groupApk;
    /**
     * Fixed display order: app cache, residual, APK, temporary, log, ad. Arrays.asList gives a
     * fixed-size list, so groups cannot be added or removed.
     */
    private final List<JunkGroup> mGroups;
    private final boolean isNeedShamData;
    /**
     * Counts finished scan types; each of the six Succeed callbacks adds one.
     */
    private int mFinishCount;
    private PackageManager mMgr;
    private Clean mClean;
    /**
     * Gate for onEmitOne. It is true only after start has begun a scan and false again after
     * onTimeOut, so results outside that window are dropped.
     */
    private boolean mContinue = false;
    /**
     * Package names whose app-cache results are skipped. The list is held by reference and read on
     * every cache result, so the caller's list is consulted as it stands at that moment.
     */
    public List<String> whiteListPkgs;

    public CleanModel(Context context, RubbishShotor shotor, boolean needSham, List<String> whiteListPkgs) {
        this.mShotor = shotor;
        this.isNeedShamData = needSham;
        this.whiteListPkgs = whiteListPkgs;
        mResource = context.getResources();
        mMgr = context.getPackageManager();
        groupAd = new JunkGroup(mResource.getString(R.string.ad_caches));
        groupLog = new JunkGroup(mResource.getString(R.string.log_junk));
        groupTmp = new JunkGroup(mResource.getString(R.string.tmp_junk));
        groupResidual = new JunkGroup(mResource.getString(R.string.residual_junk));
        groupAppCache = new JunkGroup(mResource.getString(R.string.app_cache_junk));
        groupApk = new JunkGroup(mResource.getString(R.string.apk_junk));
        mGroups = Arrays.asList(groupAppCache, groupResidual, groupApk, groupTmp, groupLog, groupAd);
    }

    @Override
    public void terminate() {
        // Callbacks are cleared before cancel so no late result reaches this model. Nulling mClean
        // makes the next start initialise the SDK again.
        if (mClean != null) {
            mClean.setJunkScanCallback(null);
            mClean.setCacheForOneScanCallBack(null);
            mClean.setBigFileScanCallBack(null);
            mClean.setSimilarScanCallBack(null);
            mClean.cancel();
            mClean = null;
        }
    }

    @Override
    public void start() {
        // Second stage: once a Clean is available, register for results and open the emit gate
        // before scanning, so early results are not dropped.
        if (mClean != null) {
            mClean.setJunkScanCallback(this);
            mContinue = true;
            mClean.startScan();
        } else {
            // First stage: initialisation is asynchronous. On success the Clean is stored and
            // start is called again, now taking the branch above. A null Clean ends quietly with
            // no scan and no error, while onError reaches the shotor as code -1.
            CleanSDK.init(CleanApplication.getContext(), new CheckSdkCallback() {
                          @Override
                          public void onSuccess(Clean clean) {
                              mClean = clean;
                              if (mClean == null) {
                                  return;
                              }
                              // Passes 180000 (3 * 60 * 1000) to the SDK's timeout before
                              // scanning.
                              mClean.timeout(3 * 60 * 1000);
                              CleanModel.this.start();
                          }

                          @Override
                          public void onError(String msg) {
                              mShotor.onInterrupted(-1, new RuntimeException(msg));
                          }
                      }
            );
        }
    }

    @Override
    public List<JunkGroup> prepareGroups() {
        return mGroups;
    }

    /**
     * Collects the path of every single-part selector that is fully selected and skips multi-part
     * ones. Each cache file was also added to its group on its own, so its path is collected
     * there. The HashSet drops duplicate paths.
     */
    @Override
    public Set<String> getCheckedPath() {
        Set<String> set = new HashSet<>();
        for (JunkGroup group : prepareGroups()) {
            if (group.getChildCount() <= 0) {
                continue;
            }
            Iterator<SizeSelector> it = group.getChildren().iterator();
            while (it.hasNext()) {
                SizeSelector selector = it.next();
                // select state 1 means fully selected
                if (!selector.multiPart() && selector.getSelectState() == 1) {
                    set.add(selector.filePath());
                }
            }
        }
        return set;
    }

    /**
     * Returns true at the first non-empty group that reports a checked child. It returns false
     * when every group is empty or unchecked.
     */
    public boolean hasCheckedFiles() {
        for (JunkGroup group : mGroups) {
            if (group.getChildCount() <= 0) {
                continue;
            }
            if (group.hasChecked()) {
                return true;
            }
        }
        return false;
    }

    public void error(int code, Throwable throwable) {

    }

    /**
     * Ad, APK, temporary, log and residual results each become a fully selected SimpleSizeSelector
     * in their own group. Temporary and residual items reuse the log icon.
     */
    @Override
    public void onAdJunkEmitOne(AdvBean bean) {
        SimpleSizeSelector selector = new SimpleSizeSelector(bean.getName());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_ad));
        selector.setSize(bean.getSize());
        selector.setPath(bean.getPath());
        selector.setSelectState(1);
        onEmitOne(groupAd, selector);
    }

    @Override
    public void onAdJunkSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    private void checkIfCompleted() {
        // There are six scan types, each reporting success once. After five nothing happens; the
        // sixth triggers onAllCompleted.
        if (mFinishCount >= 6) {
            mShotor.onAllCompleted();
        }
    }

    @Override
    public void onApkJunkEmitOne(ApkBean bean) {
        SimpleSizeSelector selector = new SimpleSizeSelector(bean.getName());
        selector.setIcon(mResource.getDrawable(R.mipmap.ic_apk));
        selector.setPath(bean.getPath());
        selector.setSize(bean.getSize());
        selector.setSelectState(1);
        onEmitOne(groupApk, selector);
    }

    public void onApkJunkScanSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onTmpJunkEmitOne(TmpBean bean) {
        SimpleSizeSelector selector = new SimpleSizeSelector(bean.getName());
        selector.setSelectState(1);
        selector.setSize(bean.getSize());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_log));
        selector.setPath(bean.getPath());
        onEmitOne(groupTmp, selector);
    }

    @Override
    public void onTmpJunkScanSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onLogJunkEmitOne(LogBean bean) {
        SimpleSizeSelector selector = new SimpleSizeSelector(bean.getName());
        selector.setPath(bean.getPath());
        selector.setSize(bean.getSize());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_log));
        selector.setSelectState(1);
        onEmitOne(groupLog, selector);
    }

    @Override
    public void onLogJunkScanSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onCacheJunkEmitOne(CacheBean bean) {

        // A whitelisted package is skipped entirely, so neither the app entry nor any of its cache
        // files reach the group or the shotor.
        String packageName = bean.getPackageName();
        if(whiteListPkgs.contains(packageName)) {
            return;
        }
        AppCacheSizeSelector selector = new AppCacheSizeSelector(mMgr, bean.getAppName());
        selector.setPkg(packageName);
        // The app entry is emitted before its files, total size and select state are set, so the
        // listener sees it before those are filled in.
        onEmitOne(groupAppCache, selector);
        List<PathBean> list = bean.getPathBeen();
        long size = 0l;
        int count = 0;
        // Each cache path becomes its own selected entry, attached to the app entry and also
        // emitted into the same group. Their sizes are summed, so files of 40 and 60 give 100.
        for (PathBean entry : list) {
            CacheFileSelector f = new CacheFileSelector(entry);
            size += f.sizeOf();
            f.setSelectState(1);
            selector.addCacheFile(f);
            onEmitOne(groupAppCache, f);
            count++;
        }
        selector.setTotalSize(size);
        // 0: none selected, 2: partly selected, 1: all selected
        if (count == 0) {
            selector.setSelectState(0);
        } else if (count != selector.getChildCount()) {
            selector.setSelectState(2);
        } else {
            selector.setSelectState(1);
        }
    }

    @Override
    public void onCacheJunkSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onResidualEmitOne(ResidualBean bean) {
        SimpleSizeSelector selector = new SimpleSizeSelector(bean.getDesc());
        selector.setPath(bean.getPath());
        selector.setSize(bean.getSize());
        selector.setIcon(mResource.getDrawable(R.drawable.ic_log));
        selector.setSelectState(1);
        onEmitOne(groupResidual, selector);
    }

    @Override
    public void onResidualJunkSucceed() {
        mFinishCount++;
        checkIfCompleted();
    }

    @Override
    public void onTimeOut() {
        // Closes the emit gate before reporting completion, so nothing arrives afterwards. This
        // can follow an earlier completion from six successes, so the listener must tolerate a
        // second call.
        mContinue = false;
        mShotor.onAllCompleted();
    }

    private void onEmitOne(JunkGroup group, SizeSelector selector) {
        // Drops results while the gate is closed. Accepted items enter the group before the shotor
        // is told, so the listener sees a group that already contains them.
        if (!mContinue) {
            return;
        }
        group.addJunk(selector);
        mShotor.onEmitOne(group, selector);
    }
}
