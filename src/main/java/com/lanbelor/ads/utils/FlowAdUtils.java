/*
 * Helpers for flow ads: opening a click URL, picking the ad text that matches the device language,
 * generating ids, and checking connectivity. The methods are independent of each other, and only
 * generateUniqueId keeps state, in a shared atomic counter.
 */
package com.lanbelor.ads.utils;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.renrafen.lib.gpmanager.DownloadAppManager;
import com.lanbelor.ads.data.FlowAdData;
import com.lanbelor.ads.data.FlowMsg;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

public class FlowAdUtils {

    /**
     * Holds the next id to hand out. It starts at 1 and never becomes 0.
     */
    private static final AtomicLong sNextGeneratedId = new AtomicLong(1);

    /**
     * http and https links open in a view intent with a referrer appended. Market links pass the
     * package from their id parameter to the download manager. Any other scheme is ignored.
     */
    public static void handleClickIntent(Context context, String clickUrl, String agChannel){
        if(TextUtils.isEmpty(clickUrl) || context == null){
            AmberAdLog.d("点击跳转失败：广告跳转链接为空或context为空");
            return;
        }
        Uri uri = Uri.parse(clickUrl);
        String scheme = uri.getScheme();
        if("http".equals(scheme) || "https".equals(scheme)){
            try{
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // The referrer is appended with "&", or "?" when there is no query. For example,
                // channel "ag" and package "com.x" append "&referrer=ag_com.x".
                Uri uriClickUrl = Uri.parse(clickUrl + (uri.getQuery() == null ? "?" : "&") + "referrer=" + agChannel + "_" + context.getPackageName());
                intent.setData(uriClickUrl);
                // NEW_TASK lets startActivity work from a context that is not an activity, such as
                // the application context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(context, "Error !", Toast.LENGTH_LONG).show();
            }
        }else if("market".equals(scheme)){
            String pkg = uri.getQueryParameter("id");
            DownloadAppManager.getInstance().downloadApp(context, pkg, agChannel);
        }
    }

    /**
     * Returns the first exact language match if there is one, otherwise the last "en" entry,
     * otherwise the first entry; it returns null for a null or empty list. With entries [de, en,
     * fr], a French device gets fr and a Japanese device gets en.
     */
    public static FlowMsg parseFlowMsgFromFlowAdData(FlowAdData flowAdData) {
        List<FlowMsg> flowMsgs = flowAdData.getFlowMsgList();
        if (flowMsgs == null) {
            return null;
        }

        FlowMsg enFlowMsg = null;
        String lc = Locale.getDefault().getLanguage();
        for (FlowMsg flowMsg : flowMsgs) {
            String language = flowMsg.getLanguage();
            if (!TextUtils.isEmpty(language) && language.equals(lc)) {
                return flowMsg;
            } else if ("en".equals(language)) {
                enFlowMsg = flowMsg;
            }
        }

        if (enFlowMsg != null) {
            return enFlowMsg;
        } else if (flowMsgs.size() > 0) {
            return flowMsgs.get(0);
        } else {
            return null;
        }
    }

    /**
     * Generate a unique increasing id, wrapping back to 1 before overflow.
     *
     * @return a generated ID value
     */
    public static long generateUniqueId() {
        long result;
        // Compare-and-set loop: if another thread moved the counter between get and set, it reads
        // again and retries, so each caller gets a distinct value.
        do {
            result = sNextGeneratedId.get();
            long newValue = result + 1;
            // When the current value is Long.MAX_VALUE - 1, the stored value wraps to 1. Returned
            // ids therefore run from 1 up to Long.MAX_VALUE - 1 and then start again at 1.
            if (newValue > 0x7FFFFFFFFFFFFFFEL) { newValue = 1; } // Roll over to 1, not 0.
            if (sNextGeneratedId.compareAndSet(result, newValue)) {
                return result;
            }
        } while (true);
    }

    /**
     * Returns true when an active network exists and is connected or connecting. A missing
     * ConnectivityManager counts as no network.
     */
    public static boolean checkNetworkCanUse(Context context){
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        boolean netState = false;
        if(connectivityManager != null){
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            netState = networkInfo != null && networkInfo.isConnectedOrConnecting();
        }
        return netState;

    }
}
