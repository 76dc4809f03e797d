/*
 * Supplies identifiers for ad requests: a cached Firebase app instance id, a Firebase Instance ID,
 * a device id, and an advertising id that is gated by data-collection consent. init loads the
 * Firebase id from preferences and, if there is none, asks Firebase asynchronously and caches the
 * answer. Until init has run and either the cache or the callback has filled the id, getFirebaseId
 * returns "".
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import com.renrafen.lib.device.DeviceId;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.lanbelor.ads.manager.AdPreferenceManager;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

public class IdUtil {

    /**
     * Written by init and by the async success callback, and read through the synchronized getter.
     */
    private static String mFirebaseId;
    private static String mFirebaseInstanceId;

    private IdUtil(){}

    public static void init(Context context) {
        mFirebaseId = AdPreferenceManager.getCachedFirebaseId(context);
        if (TextUtils.isEmpty(mFirebaseId)) {
            try {
                // Any exception while obtaining the id is swallowed, so the id stays empty until a
                // later init.
                FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
                Task<String> task = firebaseAnalytics.getAppInstanceId();
                task.addOnSuccessListener(new OnSuccessListener<String>() {
                    @Override
                    public void onSuccess(String s) {
                        // Empty results are not cached, so the next init asks Firebase again.
                        if (!TextUtils.isEmpty(s)) {
                            mFirebaseId = s;
                            AdPreferenceManager.cacheFirebaseId(context, mFirebaseId);
                        }
                    }
                });
            } catch (Exception e) {
            }
        }
    }

    public static synchronized String getFirebaseId() {
        return mFirebaseId == null ? "" : mFirebaseId;
    }

    public static synchronized String getFirebaseInstanceId() {
        // The id is fetched on first use and then kept. A failure stores "", which still counts as
        // empty, so the next call tries again.
        if (TextUtils.isEmpty(mFirebaseInstanceId)) {
            try {
                mFirebaseInstanceId = FirebaseInstanceId.getInstance().getId();
            } catch (Throwable tr) {
                //nothing
            }
            if (mFirebaseInstanceId == null) {
                mFirebaseInstanceId = "";
            }
        }
        return mFirebaseInstanceId;
    }

    public static String getDeviceId(Context context) {
        return DeviceId.getDeviceId(context);
    }

    public static String getDeviceAdID(Context context) {
        // Returns null when consent is not given, so callers must handle a null id.
        if (AdPrivacyChecker.isAgreeAuthorizeDataCollection(context)) {
            return DeviceId.getDeviceAdID(context);
        } else {
            return null;
        }
    }

}
