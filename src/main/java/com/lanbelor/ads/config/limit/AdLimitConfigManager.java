/*
 * Enforces ad impression and click rate limits. Each impression or click appends a timestamp
 * through AdPreferenceManager and checks it against the strategy parsed from a JSON config, which
 * is saved in preferences. When too many events fall inside the strategy window, checkLimit writes
 * LimitPlatform rows, and isLimit reports a platform as blocked until its row expires. Database
 * writes are posted to one shared HandlerThread. A forever-observed LiveData mirrors the table
 * into mLimitPlatforms, which isLimit reads without locking. Call init from the main thread before
 * the other methods; until then mLimitPlatforms stays empty and both strategies are null, so
 * nothing is limited.
 */
package com.lanbelor.ads.config.limit;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.renrafen.lib.statistical.StatisticalManager;
import com.google.gson.Gson;
import com.lanbelor.ads.analytics.AdAnalyticsUtils;
import com.lanbelor.ads.config.db.AdsDatabase;
import com.lanbelor.ads.config.db.bean.LimitPlatform;
import com.lanbelor.ads.config.db.dao.LimitPlatformsDao;
import com.lanbelor.ads.manager.AdPreferenceManager;
import com.lanbelor.ads.statistical.AdsStatisticalManager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

public class AdLimitConfigManager {

    /**
     * Started once per process in the static initializer. Its single looper runs posted inserts,
     * deletes and deleteAll calls one at a time, in posting order.
     */
    private final static HandlerThread sHandlerThread;
    static {
        sHandlerThread = new HandlerThread("_lib_ads_limit");
        sHandlerThread.start();
    }

    private static final String TAG = "AdLimitConfigManager:::";

    /**
     * Threshold in megabytes passed to hasAvailableSpace when the instance is built.
     */
    private static final float DEFAULT_AVAILABLE_SPACE_THRESHOLD = 5F;

    private static volatile AdLimitConfigManager sInstance;

    private Context mContext;
    private LimitPlatformsDao mLimitPlatformsDao;
    private LiveData<List<LimitPlatform>> mLimitPlatformsLiveData;
    /**
     * Replaced as a whole by the LiveData observer rather than edited in place. Volatile makes the
     * new list visible to other threads, and copy-on-write lets readers iterate a snapshot without
     * the lock.
     */
    private volatile CopyOnWriteArrayList<LimitPlatform> mLimitPlatforms;
    /**
     * null means impressions are not checked; it is set only when the parsed strategy exists and
     * needCheck() is true.
     */
    private volatile AdLimitRequestData.LimitStrategy mImpressionLimitStrategy;
    private volatile AdLimitRequestData.LimitStrategy mClickLimitStrategy;
    private volatile boolean isInit;
    /**
     * Fixed at construction. When true, init neither observes the table nor loads the config, and
     * all database writes are skipped.
     */
    private final boolean isNoAvailableSpace;
    private final ReentrantLock mReentrantLock;
    private final Handler mWorkHandler;

    /**
     * Double-checked locking on the volatile sInstance, so only the first caller's context is
     * used. The application context is kept so no Activity outlives its screen through this
     * singleton.
     */
    public static AdLimitConfigManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (AdLimitConfigManager.class) {
                if (sInstance == null) {
                    sInstance = new AdLimitConfigManager(context.getApplicationContext());
                }
            }
        }
        return sInstance;
    }

    private AdLimitConfigManager(Context context) {
        mReentrantLock = new ReentrantLock();
        mWorkHandler = new Handler(sHandlerThread.getLooper());
        mLimitPlatforms = new CopyOnWriteArrayList<>();

        mContext = context;

        AdsDatabase adsDatabase = AdsDatabase.getInstance(mContext);
        mLimitPlatformsDao = adsDatabase.getLimitPlatformsDao();

        isNoAvailableSpace = !hasAvailableSpace(DEFAULT_AVAILABLE_SPACE_THRESHOLD);
    }

    public void init() {
        // isInit is set before any work, so a repeat call returns at once even when the space
        // check ends init early.
        if (isInit) {
            return;
        }
        isInit = true;

        if (isNoAvailableSpace) {
            return;
        }

        // LiveData observeForever must be called in the ui thread
        mLimitPlatformsLiveData = mLimitPlatformsDao.getAllLimitPlatforms();
        mLimitPlatformsLiveData.observeForever(new Observer<List<LimitPlatform>>() {
            @Override
            public void onChanged(List<LimitPlatform> limitPlatforms) {
                // Replaces null with an empty list so isLimit and the purge can iterate without
                // null checks.
                if (limitPlatforms == null) {
                    limitPlatforms = new ArrayList<>();
                }

                mLimitPlatforms = new CopyOnWriteArrayList<>(limitPlatforms);
            }
        });

        // The saved config is replayed with prefSave false, because it was just read from
        // preferences.
        String limitStrategyJsonData = getAdLimitStrategyDataJson();
        if (!TextUtils.isEmpty(limitStrategyJsonData)) {
            updateLimitStrategyConfig(limitStrategyJsonData, false);
        }
    }

    /**
     * 更新API响应数据
     *
     * @param limitStrategyJsonData
     * @param prefSave 是否保存
     */
    public void updateLimitStrategyConfig(String limitStrategyJsonData, boolean prefSave) {
        // Holding the lock through the parse makes appendAdImpressionTimestamp and
        // appendAdClickTimestamp wait until both strategy fields reflect the new config.
        mReentrantLock.lock();

        if (prefSave) {
            saveAdLimitStrategyDataJson(limitStrategyJsonData);
        }

        // Both checks are cleared first, so an empty, unparsable or unsuccessful config turns
        // impression and click limiting off.
        mImpressionLimitStrategy = null;
        mClickLimitStrategy = null;
        if (!TextUtils.isEmpty(limitStrategyJsonData)) {
            Gson gson = new Gson();
            try {
                AdLimitRequestData limitRequestData = gson.fromJson(limitStrategyJsonData, AdLimitRequestData.class);
                if (limitRequestData != null && limitRequestData.isSuccess()) {
                    if (limitRequestData.needOverwrite()) {
                        // deleteAll only posts the delete. Existing rows still block platforms
                        // until the worker runs it and the observer delivers the emptied table.
                        deleteAll();
                    }

                    AdLimitRequestData.LimitStrategy impressionStrategy = limitRequestData.getImpressionLimitStrategy();
                    if (impressionStrategy != null && impressionStrategy.needCheck()) {
                        mImpressionLimitStrategy = impressionStrategy;
                    }

                    AdLimitRequestData.LimitStrategy clickStrategy = limitRequestData.getClickLimitStrategy();
                    if (clickStrategy != null && clickStrategy.needCheck()) {
                        mClickLimitStrategy = clickStrategy;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mReentrantLock.unlock();
    }

    /**
     * True when any unexpired stored row is the wildcard or matches platformId. Expired rows are
     * skipped here and removed by the purge.
     */
    public boolean isLimit(String platformId) {
        boolean isLimit = false;

        if (TextUtils.isEmpty(platformId)) {
            return isLimit;
        }

        // Reads the volatile field once, so the whole loop works on one snapshot.
        List<LimitPlatform> limitPlatforms = mLimitPlatforms;
        if (!limitPlatforms.isEmpty()) {
            for (LimitPlatform limitPlatform : limitPlatforms) {
                if (limitPlatform == null) continue;
                // Active while now < start + duration. For example, with start 1000 and duration
                // 500, now 1499 is limited and now 1500 is skipped.
                if (limitPlatform.getLimitStartTimestamp() + limitPlatform.getLimitDuration() <= System.currentTimeMillis()) continue;
                if (TextUtils.equals(LimitPlatform.PLATFORM_ALL_ID, limitPlatform.getPlatformId())
                        || TextUtils.equals(platformId, limitPlatform.getPlatformId())) {
                    isLimit = true;
                    break;
                }
            }
        }

        return isLimit;
    }

    public void saveAdLimitStrategyDataJson(String adLimitStrategyDataJson) {
        mReentrantLock.lock();
        AdPreferenceManager.saveAdLimitStrategyDataJson(mContext, adLimitStrategyDataJson);
        mReentrantLock.unlock();
    }

    public String getAdLimitStrategyDataJson() {
        String jsonData = null;

        mReentrantLock.lock();
        jsonData = AdPreferenceManager.getAdLimitStrategyDataJson(mContext);
        mReentrantLock.unlock();

        return jsonData;
    }

    public LinkedList<Long> appendAdImpressionTimestamp() {
        mReentrantLock.lock();

        // Appending and checking under the same lock stops a concurrent config update from
        // swapping the strategy between the two steps. 4096 tags the event as an impression in
        // sendLimitStatistical.
        LinkedList<Long> impressionTimestamps = AdPreferenceManager.appendAdImpressionTimestamp(mContext);
        checkLimit(mImpressionLimitStrategy, impressionTimestamps, 4096);

        mReentrantLock.unlock();

        return impressionTimestamps;
    }

    public LinkedList<Long> appendAdClickTimestamp() {
        mReentrantLock.lock();

        LinkedList<Long> clickTimestamps = AdPreferenceManager.appendAdClickTimestamp(mContext);
        // 4097 tags the event as a click in sendLimitStatistical.
        checkLimit(mClickLimitStrategy, clickTimestamps, 4097);

        mReentrantLock.unlock();

        return clickTimestamps;
    }

    private void checkLimit(final AdLimitRequestData.LimitStrategy limitStrategy, final List<Long> timestamps, int errorCode) {
        final List<LimitPlatform> insertOrReplaceLimitPlatforms = new ArrayList<>();

        // Needs at least limitCount stored timestamps. It then reads the entry limitCount places
        // from the end; for example, 10 timestamps with limitCount 3 reads index 7.
        if (limitStrategy != null && timestamps.size() >= limitStrategy.getLimitCount()) {
            long limitTimeStamp = timestamps.get(timestamps.size() - limitStrategy.getLimitCount());

            // Trips when that entry is within operatorLimitTime milliseconds of now, meaning the
            // last limitCount appended events all fell inside that window.
            if (System.currentTimeMillis() - limitTimeStamp <= limitStrategy.getOperatorLimitTime()) {

                ArrayList<String> platforms = limitStrategy.getLimitPlatforms();
                // Statistics are sent each time the check trips, before any rows are built.
                sendLimitStatistical(errorCode, platforms);

                // A strategy with no platforms limits everything through one wildcard row.
                if (platforms == null || platforms.size() == 0) {
                    LimitPlatform limitPlatform = new LimitPlatform();
                    limitPlatform.setPlatformId(LimitPlatform.PLATFORM_ALL_ID);
                    limitPlatform.setLimitStartTimestamp(System.currentTimeMillis());
                    limitPlatform.setLimitDuration(limitStrategy.getLimitDuration());
                    insertOrReplaceLimitPlatforms.add(limitPlatform);
                } else {
                    // All rows from one trip share a single start time, so they expire together.
                    long limitStartTimestamp = System.currentTimeMillis();
                    for (String platform : platforms) {
                        // Blank names are skipped, so a list of only blanks trips the limit but
                        // writes no rows.
                        if (TextUtils.isEmpty(platform)) continue;

                        LimitPlatform limitPlatform = new LimitPlatform();
                        limitPlatform.setPlatformId(platform);
                        limitPlatform.setLimitStartTimestamp(limitStartTimestamp);
                        limitPlatform.setLimitDuration(limitStrategy.getLimitDuration());
                        insertOrReplaceLimitPlatforms.add(limitPlatform);
                    }
                }
            }
        }

        // Runs even with an empty list, so every append also purges expired rows.
        updateLocalDbLimit(insertOrReplaceLimitPlatforms);
    }

    private void updateLocalDbLimit(final List<LimitPlatform> insertOrReplaceLimitPlatforms) {
        if (isNoAvailableSpace) {
            return;
        }

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                // The insert happens first, in the same posted task as the purge below.
                if (insertOrReplaceLimitPlatforms.size() > 0) {
                    mLimitPlatformsDao.insertOrReplace(insertOrReplaceLimitPlatforms);
                }

                List<LimitPlatform> deleteLimitPlatforms = new ArrayList<>();
                // The snapshot may predate the insert above. An expired row being replaced in this
                // batch is kept out of the delete, because deleting by platform_id would also
                // remove the fresh row.
                List<LimitPlatform> limitPlatforms = mLimitPlatforms;
                for (LimitPlatform limitPlatform : limitPlatforms) {
                    if (limitPlatform == null) continue;
                    if (limitPlatform.getLimitStartTimestamp() + limitPlatform.getLimitDuration() <= System.currentTimeMillis()
                            && !containsPlatformId(insertOrReplaceLimitPlatforms, limitPlatform.getPlatformId())) {
                        deleteLimitPlatforms.add(limitPlatform);
                    }
                }

                if (deleteLimitPlatforms.size() > 0) {
                    mLimitPlatformsDao.delete(deleteLimitPlatforms);
                }
            }
        });
    }

    /**
     * A linear scan; TextUtils.equals treats two null ids as a match.
     */
    private static boolean containsPlatformId(List<LimitPlatform> limitPlatforms, String platformId) {
        for (LimitPlatform limitPlatform : limitPlatforms) {
            if (TextUtils.equals(platformId, limitPlatform.getPlatformId())) {
                return true;
            }
        }
        return false;
    }

    private void deleteAll() {
        // Same guard as updateLocalDbLimit, so no writes happen when space is reported as low.
        if (isNoAvailableSpace) {
            return;
        }

        mWorkHandler.post(new Runnable() {
            @Override
            public void run() {
                mLimitPlatformsDao.deleteAll();
            }
        });
    }

    /**
     * 存储空间可用空间检查，目前始终视为空间充足
     *
     * @param thresholdMB 可用空间阈值（单位：mb）
     * @return 始终为 true
     */
    private boolean hasAvailableSpace(float thresholdMB) {
        return true;
    }

    private void sendLimitStatistical(int errorCode, List<String> platforms) {
        Map defaultMap = AdAnalyticsUtils.getDefaultHashMap(mContext);
        // Any code other than 4096 or 4097 leaves the reason key unset.
        if (errorCode == 4096) {
            defaultMap.put("reason", "impression");
        } else if (errorCode == 4097) {
            defaultMap.put("reason", "click");
        }

        if (platforms == null || platforms.size() == 0) {
            // With no platform list, "platform" is the lowercased wildcard id. Otherwise the names
            // are joined with underscores, so ["a", "b"] becomes "a_b".
            defaultMap.put("platform", LimitPlatform.PLATFORM_ALL_ID.toLowerCase());
        } else {
            defaultMap.put("platform", TextUtils.join("_", platforms));
        }

        // The same map is sent through two statistics managers under the same event name.
        StatisticalManager.getInstance().sendEvent(mContext, StatisticalManager.CHANNEL_FACEBOOK, "_ad_limit", defaultMap);
        AdsStatisticalManager.getInstance().sendEvent(mContext, 32, "_ad_limit", defaultMap);
    }
}
