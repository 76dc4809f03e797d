/*
 * Builds a GET request for one ad and sends it through NetManager asynchronously. The request
 * carries the app and placement ids, device and advertising ids, locale, screen size and SIM
 * details. NetManagerCallbackWrapper then parses the string body with Gson into ResponseData and
 * routes the outcome to the caller's Callback. The shared instance from getsInstance holds no
 * fields, so each call is independent of any other. Callers get onSuccess or onFailure from the
 * wrapper, plus onComplete whenever NetManager reports completion.
 */
package com.lanbelor.ads.avazusdk.data;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.renrafen.lib.config.GlobalConfig;
import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.google.gson.Gson;
import com.lanbelor.ads.avazusdk.AvazuSdk;

import java.util.Locale;

/**
 * 网络数据管理器
 *
 */

public class DataManager {

    /**
     * Result listener for requestAdData; onSuccess receives only responses whose code equals 1,
     * while onFailure receives either the server's message or a fixed parse-error text.
     */
    public interface Callback<T> {

        void onSuccess(Context context, T t);
        void onFailure(Context context, String message);
        void onComplete(Context context);
    }

    /**
     * Created eagerly at class load; DataManager declares no fields, so the shared instance
     * carries no per-call state.
     */
    private static final DataManager sInstance = new DataManager();
    public static DataManager getsInstance() {
        return sInstance;
    }

    /**
     * 请求广告数据
     */
    public void requestAdData(Context context, String appId, String placement, Callback<ResponseData> callback) {
        String url = GlobalConfig.getInstance().getDomainConfig().getDomainUrl(2) + "/ad.php";
        Params params = Params.create();
        params.set("app_id", appId);
        params.set("ad_placement_id", placement);
        params.set("device_id", AvazuSdk.getDeviceId());
        params.set("lib_ad_firebase_id", AvazuSdk.getFirebaseInstanceId());
        params.set("_ad_id", AvazuSdk.getAdId());
        // Spaces in the country code become underscores, so a value "A B" is sent as "A_B".
        params.set("ad_app_cc", Locale.getDefault().getCountry().replace(" ", "_"));
        params.set("lang", Locale.getDefault().getLanguage());
        params.set("ftime", String.valueOf(AvazuSdk.getFirstOpenTime()));

        // Width and height come from the display metrics of the passed context's resources, in
        // pixels.
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        params.set("phone_width", String.valueOf(displayMetrics.widthPixels));
        params.set("phone_height", String.valueOf(displayMetrics.heightPixels));

        params.set("sdk_version_name", "1.0.0");
        params.set("sdk_version_code", "1");
        // getSystemService may return null; in that case both SIM parameters are still sent, as
        // empty strings. The operator-name lookup is inside a try, so any exception from it also
        // leaves that value empty.
        TelephonyManager tm = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
        String simCountryIso = "";
        String simOperatorName = "";
        if (tm != null) {
            simCountryIso = tm.getSimCountryIso();
            try {
                simOperatorName = tm.getNetworkOperatorName();
            } catch (Exception e) {
            }
        }
        params.set("sim_country_iso", simCountryIso);
        params.set("sim_operator_name", simOperatorName);
        // The caller's callback is wrapped even when it is null; the wrapper checks for null
        // before each forwarding call.
        NetManager.getInstance().fastRequestStringAsync(context, url, Method.GET, null, params, new NetManagerCallbackWrapper(callback));
    }

    /**
     * NetManager请求回调包装类
     */
    private static class NetManagerCallbackWrapper implements NetManager.FastCallback<String> {

        private Callback<ResponseData> callback;

        public NetManagerCallbackWrapper(Callback<ResponseData> callback) {
            this.callback = callback;
        }

        /**
         * A null Gson result reports "data parse null.", and a parse exception reports "data parse
         * exception.". A parsed reply whose code is not 1 reports the server's own message, which
         * may be null.
         */
        @Override
        public void onSuccess(Context context, String body) {
            if (callback == null) {
                return;
            }
            Gson gson = new Gson();
            try {
                ResponseData responseData = gson.fromJson(body, ResponseData.class);
                if (responseData != null) {
                    if (responseData.isSuccess()) {
                        callback.onSuccess(context, responseData);
                    } else {
                        callback.onFailure(context, responseData.getMessage());
                    }
                } else {
                    callback.onFailure(context, "data parse null.");
                }
            } catch (Exception e) {
                e.printStackTrace();
                callback.onFailure(context, "data parse exception.");
            }
        }

        /**
         * NetManager's numeric code is dropped here; only msg reaches the caller.
         */
        @Override
        public void onFailed(Context context, int code, String msg) {
            if (callback != null) {
                callback.onFailure(context, msg);
            }
        }

        @Override
        public void onComplete(Context context) {
            if (callback != null) {
                callback.onComplete(context);
            }
        }
    }

}
