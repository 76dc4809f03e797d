/*
 * Reports analytics events for one ad instance as it moves through request, fill, error or
 * timeout, impression, failed show, reward, click and click return. Each sender clears the shared
 * analyticsHashMap, refills it with default fields plus this ad's config fields, chooses an event
 * name from sendAdFlag, adds timing fields, and hands the map to sendEvent. sendEvent stamps the
 * unique id and routes the event to one or two statistics backends. Timestamps recorded by
 * request, fill, impression and click feed the durations of later events, so the expected order is
 * request, fill, impression, click, then click return.
 */
package com.lanbelor.ads.analytics;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.statistical.StatisticalManager;
import com.renrafen.lib.tools.MD5Util;
import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.config.limit.AdLimitConfigManager;
import com.lanbelor.ads.data.AdData;
import com.lanbelor.ads.statistical.AdsStatisticalManager;
import com.lanbelor.ads.utils.AdClickRequestStatisticalManager;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.IdUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.UUID;

/**
 * Holds one ad's config values, its event-type flag and lifecycle timestamps, and emits events for
 * that ad only.
 */
public class AdEventAnalyticsAdapter implements IAdAnalyticsEventSender {

    /**
     * Event-type flags held in sendAdFlag; they decide which name group below each event uses.
     */
    public static final int FLAG_EVENT_NATIVE = 1;
    public static final int FLAG_EVENT_INTERSTITIAL = 2;
    public static final int FLAG_EVENT_BANNER = 3;

    public static final int FLAG_EVENT_REWARD_VIDEO = 4;
    public static final int FLAG_EVENT_FLOAT = 5;

    private static final String TAG = "analytics: ";

    /**
     * native ad
     */
    private static final String NATIVE_AD_REQUEST = "n_request";
    private static final String NATIVE_AD_LOAD = "n_filled";
    private static final String NATIVE_AD_CLICK = "n_click";
    private static final String NATIVE_AD_ERROR = "n_error";
    private static final String NATIVE_AD_IMPRESSION = "n_impression";

    /**
     * interstitial ad
     */
    private static final String INTERSTITIAL_AD_REQUEST = "i_ad_request";
    private static final String INTERSTITIAL_AD_LOAD = "i_ad_filled";
    private static final String INTERSTITIAL_AD_CLICK = "i_ad_click";
    private static final String INTERSTITIAL_AD_ERROR = "i_ad_error";
    private static final String INTERSTITIAL_AD_IMPRESSION = "i_ad_impression";

    /**
     * banner ad
     */
    private static final String BANNER_AD_REQUEST = "b_ad_request";
    private static final String BANNER_AD_LOAD = "b_ad_filled";
    private static final String BANNER_AD_CLICK = "b_ad_click";
    private static final String BANNER_AD_ERROR = "b_ad_error";
    private static final String BANNER_AD_IMPRESSION = "b_ad_impression";

    /**
     * reward video ad
     */
    private static final String REWARD_VIDEO_AD_REQUEST = "r_ad_request";
    private static final String REWARD_VIDEO_AD_LOAD = "r_ad_filled";
    private static final String REWARD_VIDEO_AD_CLICK = "r_ad_click";
    private static final String REWARD_VIDEO_AD_ERROR = "r_ad_error";
    private static final String REWARD_VIDEO_AD_IMPRESSION = "r_ad_impression";
    private static final String REWARD_VIDEO_AD_REWARDED = "r_ad_rewarded";

    /**
     * FLOAT AD
     */
    private static final String AD_REQUEST_FLOAT = "f_ad_request";
    private static final String AD_LOAD_FLOAT = "f_ad_filled";
    private static final String AD_CLICK_FLOAT = "f_ad_click";
    private static final String AD_ERROR_FLOAT = "f_ad_error";
    private static final String AD_IMPRESSION_FLOAT = "f_ad_impression";

    /**
     * Set to the global application context, not the passed activity context, so every send uses
     * it.
     */
    private Context mContext;
    private final int step;
    private int mPlatform;
    /**
     * Amber sdk app id
     */
    private String mAmberAppId;
    /**
     * Amber sdk placement id
     */
    private String mAmberPlacementId;
    /**
     * 厂商 appId
     */
    private String mSdkAppId;
    /**
     * 厂商 placementId
     */
    private String mSdkPlacementId;
    private final int loadMethod;

    /**
     * Lifecycle timestamps in epoch milliseconds; each stays 0 until its event first runs, and
     * later durations subtract from them.
     */
    private long filledTime;
    private long startRequestTime;
    private long mImpressionTime;
    private long mClickTime;
    /**
     * Held weakly and read only by sendAdFill to report whether the showing page is still alive.
     */
    private WeakReference<Context> activityContext;

    /**
     * Set only by setFbBiddingParams and never reset in this class, so once set the bidding fields
     * go on every fill, impression and click event.
     */
    private boolean isFromFbBidding;
    private String mConfigId;
    private String mWinPlacementId;
    private String mLossPlacementId;

    /**
     * analytics flag
     *
     * @see #FLAG_EVENT_NATIVE  native ad
     * @see #FLAG_EVENT_INTERSTITIAL  interstitial ad
     * @see #FLAG_EVENT_BANNER  banner ad
     * @see #FLAG_EVENT_REWARD_VIDEO  reward video ad
     * @see #FLAG_EVENT_FLOAT  float ad
     */
    private int sendAdFlag;
    /**
     * Name of the event being built; each sender overwrites it through its switch.
     */
    private String sendAdType;
    private HashMap<String, String> analyticsHashMap;
    /**
     * event unique id
     */
    private String mUniqueId;

    /**
     * Copies the ad's config and maps adTypeId to an event flag: 1 native, 2 banner, 3
     * interstitial, 4 reward video, 8 float. Any other id leaves sendAdFlag at 0, which no switch
     * in this class matches.
     */
    public AdEventAnalyticsAdapter(BaseAdConfig config, WeakReference<Context> activityContext) {
        mContext = GlobalConfig.getInstance().getGlobalContext();
        this.step = config.adStep;
        this.mPlatform = config.adPlatformId;
        this.mAmberAppId = config.amberAppId;
        this.mAmberPlacementId = config.amberPlacementId;
        this.mSdkAppId = config.sdkAppId;
        this.mSdkPlacementId = config.sdkPlacementId;
        this.loadMethod = config.adLoadMethod;
        int sdkType = config.adTypeId;

        // ad type id -> event flag
        switch (sdkType) {
            case 1:
                sendAdFlag = FLAG_EVENT_NATIVE;
                break;

            case 2:
                sendAdFlag = FLAG_EVENT_BANNER;
                break;

            case 3:
                sendAdFlag = FLAG_EVENT_INTERSTITIAL;
                break;

            case 4:
                sendAdFlag = FLAG_EVENT_REWARD_VIDEO;
                break;

            case 8:
                sendAdFlag = FLAG_EVENT_FLOAT;
                break;
        }
        this.activityContext = activityContext;
        analyticsHashMap = new HashMap<>();
        // Hashes current time, a random UUID and the device id, so every adapter gets its own id,
        // which is attached to all of its events.
        mUniqueId = MD5Util.MD5(System.currentTimeMillis() + "_"
                + UUID.randomUUID().toString() + "_" + IdUtil.getDeviceId(mContext));
    }

    @Override
    public String getUniqueId() {
        return mUniqueId;
    }

    /**
     * 当前数据不确定是否含有多原生广告，设置后续事件标志
     *
     * @param data
     */
    public void updateMultiInfo(AdData data) {
        // Overrides the flag set in the constructor: style 2 gives banner event names and any
        // other style gives native ones, whatever the original ad type.
        int adStyle = data.getAdStyle();
        final int adStyleMulti = 2;
        if (adStyle == adStyleMulti) {
            sendAdFlag = FLAG_EVENT_BANNER;
        } else {
            sendAdFlag = FLAG_EVENT_NATIVE;
        }
    }

    @Override
    public void sendAdRequest() {
        _sendAdRequest("");
    }

    /**
     * Same request event with a suffix, for example native gives n_request_4_bidding.
     */
    public void sendAdRequest4Bidding() {
        _sendAdRequest("_4_bidding");
    }

    private void _sendAdRequest(final String suffix) {
        // Restarts the request clock that fill, impression and click measure from.
        startRequestTime = System.currentTimeMillis();
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_REQUEST;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_REQUEST;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_REQUEST;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_REQUEST;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_REQUEST_FLOAT;
                break;
        }
        final String eventName = sendAdType + suffix;
        sendEvent(mContext, eventName, analyticsHashMap);
        AmberAdLog.d("send_request_" + eventName + analyticsHashMap.toString());
    }

    @Override
    public void sendAdFill(boolean isResult) {
        filledTime = System.currentTimeMillis();
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        // Request-to-fill duration; if no request was sent, startRequestTime is still 0 and this
        // holds the raw current time.
        analyticsHashMap.put("ad_re_time", String.valueOf(System.currentTimeMillis() - startRequestTime));
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_LOAD;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_LOAD;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_LOAD;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_LOAD;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_LOAD_FLOAT;
                break;
        }
        // Result fills get a separate name, for example i_ad_filled_result.
        if (isResult) {
            sendAdType += "_result";
        }
        // Records one of four page states: false when the activity is finishing, true when it is
        // running, not_activity for another context type, activity_is_null once the reference is
        // cleared.
        Context context = activityContext.get();
        if (context != null) {
            if (context instanceof Activity) {
                if (((Activity) context).isFinishing()) {
                    analyticsHashMap.put("ad_page_alive", "false");
                } else {
                    analyticsHashMap.put("ad_page_alive", "true");
                }
            } else {
                analyticsHashMap.put("ad_page_alive", "not_activity");
            }
        } else {
            analyticsHashMap.put("ad_page_alive", "activity_is_null");
        }
        fillFbBiddingParams(analyticsHashMap);
        sendEvent(mContext, sendAdType, analyticsHashMap);
        AmberAdLog.d("send_load_" + (isResult ? "result" : "") + analyticsHashMap.toString());
    }

    @Override
    public void sendAdError(AdError error) {
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        // Same error names as the timeout path, which instead appends _timeout to the name.
        analyticsHashMap.put("ad_err_msg", error.buildSimpleMsg());
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_ERROR;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_ERROR;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_ERROR;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_ERROR;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_ERROR_FLOAT;
                break;
        }
        sendEvent(mContext, sendAdType, analyticsHashMap);
        AmberAdLog.d("send_error_" + analyticsHashMap.toString());
    }

    @Override
    public void sendTimeoutAdError(String msg) {
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        // A null or empty message adds no ad_err_msg key. Longer ones are cut to 32 characters and
        // spaces become underscores, so "load timed out" becomes load_timed_out.
        if (!TextUtils.isEmpty(msg)) {
            final int maxLen = 32;
            if (msg.length() >= maxLen) {
                msg = msg.substring(0, maxLen);
            }
            msg = msg.replace(" ", "_");
            analyticsHashMap.put("ad_err_msg", msg);
        }
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_ERROR;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_ERROR;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_ERROR;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_ERROR;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_ERROR_FLOAT;
                break;
        }
        // For example a banner timeout is sent as b_ad_error_timeout.
        String eventName = sendAdType + "_timeout";
        sendEvent(mContext, eventName, analyticsHashMap);
        AmberAdLog.d("send_timeout_error_" + analyticsHashMap.toString());
    }

    @Override
    public void sendAdImpression() {
        // Kept from the first impression only, so repeated impressions do not move the base used
        // by click_for_imp_time.
        if (mImpressionTime == 0) {
            mImpressionTime = System.currentTimeMillis();
        }
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_IMPRESSION;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_IMPRESSION;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_IMPRESSION;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_IMPRESSION;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_IMPRESSION_FLOAT;
                break;
        }
        // Both durations use timestamps from earlier calls; a missing request or fill leaves the
        // subtracted value at 0.
        analyticsHashMap.put("ad_re_time", String.valueOf(filledTime - startRequestTime));
        analyticsHashMap.put("ad_to_filled_time", String.valueOf(System.currentTimeMillis() - filledTime));
        fillFbBiddingParams(analyticsHashMap);
        // Forced, so impressions reach the second backend on every device, not just sampled ones.
        sendEvent(mContext, sendAdType, analyticsHashMap, true);
        AmberAdLog.d("send_impression_" + analyticsHashMap.toString());
        // 保存展示次数
        AdLimitConfigManager.getInstance(mContext).appendAdImpressionTimestamp();
    }

    @Override
    public void sendAdFailedToShow(AdError error) {
        // Builds its own map instead of the shared one, and the event name does not depend on
        // type, so ad_flag carries the flag number to tell types apart.
        HashMap<String, String> params = new HashMap<>(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(params);
        params.put("ad_flag", String.valueOf(sendAdFlag));
        params.put("ad_err_msg", error.buildSimpleMsg());
        final String sendAdType = "ad_fail_impression";
        sendEvent(mContext, sendAdType, params, true);
        AmberAdLog.d("send_ad_fail_impression_" + params.toString());
    }

    @Override
    public void sendAdRewarded() {
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        // The name is always r_ad_rewarded whatever the flag, and it is not forced, so it reaches
        // the second backend only on sampled devices.
        analyticsHashMap.put("ad_to_filled_time", String.valueOf(System.currentTimeMillis() - filledTime));
        sendEvent(mContext, REWARD_VIDEO_AD_REWARDED, analyticsHashMap);
        AmberAdLog.d("send_rewarded_" + analyticsHashMap.toString());
    }

    @Override
    public void sendAdClick() {
        mClickTime = System.currentTimeMillis();
        // Registers this adapter with the click statistics manager as the ad that was clicked.
        AdClickRequestStatisticalManager.getsInstance().setAdClick(this);
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_CLICK;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_CLICK;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_CLICK;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_CLICK;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_CLICK_FLOAT;
                break;
        }
        analyticsHashMap.put("ad_re_time", String.valueOf(filledTime - startRequestTime));
        analyticsHashMap.put("ad_to_filled_time", String.valueOf(System.currentTimeMillis() - filledTime));
        // Measured from the first impression; with no impression recorded, mImpressionTime is 0.
        analyticsHashMap.put("click_for_imp_time", String.valueOf(System.currentTimeMillis() - mImpressionTime));
        fillFbBiddingParams(analyticsHashMap);
        sendEvent(mContext, sendAdType, analyticsHashMap, true);
        AmberAdLog.d("send_click_" + analyticsHashMap.toString());
        // 保存点击次数
        AdLimitConfigManager.getInstance(mContext).appendAdClickTimestamp();
    }

    /**
     * Not part of the sender interface; callers reach it through this class. It reuses the click
     * name with _return added, for example n_click_return, and times from the last sendAdClick.
     */
    public void sendAdClickReturn() {
        analyticsHashMap.clear();
        analyticsHashMap.putAll(AdAnalyticsUtils.getDefaultHashMap(mContext));
        putCommonHashMap(analyticsHashMap);
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                sendAdType = NATIVE_AD_CLICK;
                break;

            case FLAG_EVENT_INTERSTITIAL:
                sendAdType = INTERSTITIAL_AD_CLICK;
                break;

            case FLAG_EVENT_BANNER:
                sendAdType = BANNER_AD_CLICK;
                break;

            case FLAG_EVENT_REWARD_VIDEO:
                sendAdType = REWARD_VIDEO_AD_CLICK;
                break;

            case FLAG_EVENT_FLOAT:
                sendAdType = AD_CLICK_FLOAT;
                break;
        }
        sendAdType += "_return";
        analyticsHashMap.put("return_for_click_time", String.valueOf(System.currentTimeMillis() - mClickTime));
        sendEvent(mContext, sendAdType, analyticsHashMap);
        AmberAdLog.d("send_click_return_" + analyticsHashMap.toString());
    }

    /**
     * 发送的参数
     *
     * @param hashMap
     */
    private void putCommonHashMap(HashMap<String, String> hashMap) {
        // ad_event_time is taken fresh on each call, so every event carries its own send time.
        if (hashMap != null) {
            hashMap.put("ad_platform", String.valueOf(mPlatform));
            hashMap.put("ad_amber_app_id", mAmberAppId);
            hashMap.put("ad_unit_id", mAmberPlacementId);
            hashMap.put("ad_sdk_app_id", mSdkAppId);
            hashMap.put("ad_placement_id", mSdkPlacementId);
            hashMap.put("ad_event_time", String.valueOf(System.currentTimeMillis()));
            hashMap.put("ad_step", String.valueOf(getStep()));
            hashMap.put("ad_load_method", String.valueOf(loadMethod));
            AmberAdLog.d("step" + step);
        }

    }

    private void sendEvent(Context context, String eventName, HashMap<String, String> params) {
        sendEvent(context, eventName, params, false);
    }

    /**
     * Sends every event to StatisticalManager. Forced events also go to AdsStatisticalManager
     * under the same name. Unforced ones go there only when this device is sampled, with a sample_
     * prefix, so n_request becomes sample_n_request.
     */
    private void sendEvent(Context context, String eventName, HashMap<String, String> params, boolean sendForce) {
        if (params != null) {
            // The unique id goes on every event, including the separate map built by
            // sendAdFailedToShow.
            params.put("ad_unique_id", mUniqueId);
        }
        StatisticalManager.getInstance().sendEvent(context, 16,
                eventName, params);
        // 按比例采样
        if (sendForce || AdLogSampleController.getInstance().isSampleHit()) {
            eventName = (sendForce ? "" : "sample_") + eventName;
            AdsStatisticalManager.getInstance().sendEvent(mContext, 32, eventName, params);
        }
    }

    /**
     * @return ad step
     */
    public final int getStep() {
        return step;
    }

    /**
     * @return ad platform id
     */
    public int getAdPlatformId() {
        return mPlatform;
    }

    /**
     * Ad type id
     *
     * @return
     * @see {@link #FLAG_EVENT_NATIVE}
     * @see {@link #FLAG_EVENT_INTERSTITIAL}
     * @see {@link #FLAG_EVENT_BANNER}
     * @see {@link #FLAG_EVENT_REWARD_VIDEO}
     * @see {@link #FLAG_EVENT_FLOAT}
     */
    public int getAdTypeId() {
        int typeId = 0;
        switch (sendAdFlag) {
            case FLAG_EVENT_NATIVE:
                typeId = 1;
                break;
            case FLAG_EVENT_INTERSTITIAL:
                typeId = 3;
                break;
            case FLAG_EVENT_BANNER:
                typeId = 2;
                break;
            case FLAG_EVENT_REWARD_VIDEO:
                typeId = 4;
                break;
            case FLAG_EVENT_FLOAT:
                typeId = 8;
                break;
        }
        return typeId;
    }

    @Override
    public void setFbBiddingParams(String configId,
                                   String winPlacementId,
                                   String lossPlacementId) {
        // Stores the bidding ids for fillFbBiddingParams; null ids are kept here and become empty
        // strings when sent.
        isFromFbBidding = true;
        mConfigId = configId;
        mWinPlacementId = winPlacementId;
        mLossPlacementId = lossPlacementId;
    }

    /**
     * Used only by fill, impression and click; request, error, reward and click-return events
     * never carry bidding fields.
     */
    private void fillFbBiddingParams(HashMap<String, String> params) {
        if (!isFromFbBidding) {
            return;
        }
        params.put("config_id", (mConfigId == null) ? "" : mConfigId);
        params.put("win_placement_id", (mWinPlacementId == null) ? "" : mWinPlacementId);
        params.put("loss_placement_id", (mLossPlacementId == null) ? "" : mLossPlacementId);
    }
}
