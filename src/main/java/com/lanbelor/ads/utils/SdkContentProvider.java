/*
 * Thirty seconds after the provider is created at app startup, checks whether the
 * "_lib_app_identifier" manifest metadata matches the MD5 of the running package name. When they
 * differ, it sends a GET to the ad log URL carrying the stored identifier. The provider exposes no
 * data: each data method returns null or 0.
 */
package com.lanbelor.ads.utils;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.renrafen.lib.net.Method;
import com.renrafen.lib.net.NetManager;
import com.renrafen.lib.net.Params;
import com.renrafen.lib.tools.MD5Util;
import com.lanbelor.ads.network.UrlCfg;

import java.util.HashMap;
import java.util.Map;

/**
 * 启动后延时检查应用标识，与包名MD5不一致时上报
 */
public class SdkContentProvider extends ContentProvider {

    private static final String TAG = "AdSdkContentProvider";

    @Override
    public boolean onCreate() {
        // new Handler() binds to the looper of the calling thread. onCreate runs on the main
        // thread, so the delayed check runs there too.
        new Handler().postDelayed(this::checkIdentifier, 30_000L);
        return false;
    }

    private void checkIdentifier() {
        String url = null;
        try {
            // Any failure while reading the URL config counts as having no URL, and the check is
            // skipped.
            url = UrlCfg.getInstance().getAdLogUrl();
        } catch (Exception e) {
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }

        String identifier = Utils.getStringMetaData("_lib_app_identifier");
        if (TextUtils.isEmpty(identifier)) {
            return;
        }

        String identifierRight = MD5Util.MD5(getContext().getPackageName());
        // The comparison ignores case, so uppercase and lowercase hex digests both match.
        if (!identifier.equalsIgnoreCase(identifierRight)) {
            Map<String, String> map = new HashMap<>();
            map.put("_eventName", "_ad_identifier");
            map.put("identifier", identifier);
            // The request is sent asynchronously with the event name and identifier as parameters,
            // and its result is not handled here.
            NetManager.getInstance().fastRequestStringAsync(getContext(),
                    url, Method.GET, null, Params.create(map), null);
        }
    }

    @Override
    public Cursor query(Uri uri, String[] strings, String s, String[] strings1, String s1) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String s, String[] strings) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String s, String[] strings) {
        return 0;
    }
}
