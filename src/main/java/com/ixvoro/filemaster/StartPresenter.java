/*
 * Handles the start screen's launch-time work: it records whether the app was opened from a
 * launcher icon, requests remote config, parses incoming deep links and turns them into intents
 * for feature screens. The constructor stores the view and its context, then registers itself with
 * the view. handleDeepLink stores a feature name in deepLinkFunction, getDeepLinkIntent reads it
 * to build a target intent, and resetDeepLinkFunction clears it, so a link only takes effect if
 * handleDeepLink runs before getDeepLinkIntent. judgeAliveFromIcon writes the static comFromIcon
 * flag and increments per-source open counters in preferences.
 */
package com.ixvoro.filemaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ixvoro.filemaster.mvp.StartContract;
import com.ixvoro.filemaster.remote.RemoteConfig;
import com.pririvo.CleanApplication;
import com.pririvo.app.preferences.Preferences;
import com.pririvo.app.utils.FcmTopicUtils;
import com.pririvo.constant.TrackEvent;
import com.pririvo.language.AppLanguageUtils;
import com.pririvo.mvp.ui.hiboard.HiboardUnifiedActivity;
import com.pririvo.mvp.ui.hiboard.antivirus.SimpleCloudScanActivity;
import com.pririvo.mvp.ui.hiboard.cleaner.contract.CleanActivity;
import com.facebook.bolts.AppLinks;
import com.lanbelor.ads.AmberAdSdk;

import java.util.HashMap;
import java.util.Locale;

class StartPresenter implements StartContract.Presenter {
    private final StartContract.StartUI mUI;
    private Context mContext;
    /**
     * Written by either deep-link parser and read by getDeepLinkIntent; null or empty means no
     * pending deep link.
     */
    private String deepLinkFunction;
    /**
     * Being static, the value last written by judgeAliveFromIcon is seen through the class,
     * whichever instance wrote it.
     */
    public static boolean comFromIcon = false;

    public StartPresenter(StartContract.StartUI startUI) {
        this.mUI = startUI;
        this.mContext = startUI.getContext();
        // Runs last, so both fields are already assigned when the view receives this presenter.
        mUI.attachPresenter(this);
    }

    @Override
    public void judgeAliveFromIcon(Intent intent) {
        if (null == intent) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        // Launchers set source bounds when starting an activity from an icon, so a non-null rect
        // counts as an icon open.
        Rect sourceBounds = intent.getSourceBounds();
        if (null != sourceBounds) {
            comFromIcon = true;
            params.put("from", "icon");
            params.put("alive_status", CleanApplication.isAliveStatus() + "");
            TrackEvent.sendNewEvent(mContext, "opens_to_foreground",params);
            // Clearing the bounds makes a later call with the same intent object count as an
            // "others" open instead of a second icon open.
            intent.setSourceBounds(null);
            // A missing key reads as 0, so the first icon open stores 1, and a stored 4 becomes 5.
            long iconOpenCount = Preferences.getLong(mContext,"open_app_icon",0);
            Preferences.putLong(mContext,"open_app_icon",iconOpenCount+1);
        } else {
            comFromIcon = false;
            params.put("from", "others");
            params.put("alive_status", CleanApplication.isAliveStatus() + "");
            TrackEvent.sendNewEvent(mContext, "opens_to_foreground",params);
            long othersOpenCount = Preferences.getLong(mContext,"open_app_others",0);
            Preferences.putLong(mContext,"open_app_others",othersOpenCount+1);
        }
        //订阅打开次数
        FcmTopicUtils.subOpenTopic(mContext);
    }

    @Override
    public void updateRemoteConfig() {
        TrackEvent.sendSensitivityEvent(mContext, "remote_config_request");
        // The success event is sent for every callback, including one with null factors.
        RemoteConfig.getInstance().getFirebaseRemoteConfig(factors -> {
            // The success event is sent even when factors is null; the ecpm factors are only set for a
            // non-null value.
            TrackEvent.sendSensitivityEvent(mContext, "remote_config_success");
            // 这里将ecpm系数传入
            if (null != factors) {
                AmberAdSdk.getInstance().setBiddingEcpmFactors(factors);
            }
        });
    }

    @Override
    public void handleDeepLink(Intent intent) {
        if (null == intent) {
            return;
        }
        // App Links data takes priority; the intent's plain data URI is examined only when this
        // bundle is null.
        Bundle appLinkData = AppLinks.getAppLinkData(intent);
        if (null != appLinkData) {
            String targetUrl = appLinkData.getString("target_url");
            Log.d("xzq", "handleDeepLink: " + targetUrl);
            if (TextUtils.isEmpty(targetUrl)) {
                return;
            }
            Uri uri = Uri.parse(targetUrl);
            if (null == uri) {
                return;
            }
            String scheme = uri.getScheme();
            String authority = uri.getHost();
            if (!TextUtils.equals("analysis", scheme) || !TextUtils.equals("authority", authority)) {
                return;
            }
            sendDeeplinkevent(uri);
        } else if (null != intent.getData()) {
            Uri data = intent.getData();
            String scheme = data.getScheme();
            String host = data.getHost();
            if (!TextUtils.equals("deeplink", scheme) || !TextUtils.equals("authority", host)) {
                return;
            }
            sendGoogleDeepLinkEvent(data);
        }
    }

    private void sendGoogleDeepLinkEvent(Uri uri) {
        if (null == uri) {
            return;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        // Every slash is removed, so "/boost" becomes "boost", but "/a/b" becomes "ab", which
        // matches no case in getDeepLinkIntent.
        deepLinkFunction = path.replace("/", "");
        Log.d("xzq", "sendGoogleDeepLinkEvent: " + deepLinkFunction);
        TrackEvent.sendSensitivityEvent(mContext, "user_recall_google", "function", deepLinkFunction);
    }

    private void sendDeeplinkevent(Uri uri) {
        if (null == uri) {
            return;
        }
        // Assigned before the emptiness check, so a link without a function parameter replaces any
        // earlier value with null.
        deepLinkFunction = uri.getQueryParameter("function");
        if (TextUtils.isEmpty(deepLinkFunction)) {
            return;
        }
        String campaign = uri.getQueryParameter("campaign");
        Log.d("xzq", "compaign=: " + campaign);
        // The campaign is sent as read, even when the parameter is absent and the value is null.
        TrackEvent.sendSensitivityEvent(mContext, "user_recall", "compaign", campaign);
    }

    @Override
    public Intent getDeepLinkIntent() {
        if (TextUtils.isEmpty(deepLinkFunction)) {
            return null;
        }
        Intent intent = null;
        // Each case marks the intent as coming from a deep link and stamps the current time; the
        // three HiboardUnifiedActivity cases differ only in the FROM extra. An unknown name leaves
        // intent null.
        switch (deepLinkFunction) {
            case "clean":
                intent = new Intent(mContext, CleanActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "security":
                intent = new Intent(mContext, SimpleCloudScanActivity.class);
                intent.putExtra("come_from", "deeplink");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "saver":
                intent = new Intent(mContext, HiboardUnifiedActivity.class);
                intent.putExtra("come_from","deeplink");
                intent.putExtra("FROM", "battery_saver");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "cooler":
                intent = new Intent(mContext, HiboardUnifiedActivity.class);
                intent.putExtra("come_from","deeplink");
                intent.putExtra("FROM", "cpu_cooler");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            case "boost":
                intent = new Intent(mContext, HiboardUnifiedActivity.class);
                intent.putExtra("come_from","deeplink");
                intent.putExtra("FROM", "phone_boost");
                intent.putExtra("come_start_time", System.currentTimeMillis());
                break;
            default:
                break;
        }
        return intent;
    }

    @Override
    public void resetDeepLinkFunction() {
        // Without this, each later getDeepLinkIntent call builds a new intent for the same
        // feature.
        deepLinkFunction = null;
    }

    @Override
    public void resetLanguage() {
        String language = Locale.getDefault().getLanguage();
        // Only the "fa" language code (Persian) switches the app language, passing 1; every other
        // default locale leaves the language unchanged.
        if (TextUtils.equals(language, "fa")) {
            AppLanguageUtils.changeAppLanguage(mContext, 1);
        }
    }
}
