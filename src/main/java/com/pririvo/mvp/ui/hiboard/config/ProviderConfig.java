/*
 * Holds the content provider authority strings as mutable statics; setAppId rewrites both from an
 * application id, keeping the defaults when the id is empty or one of the two listed ids.
 */
package com.pririvo.mvp.ui.hiboard.config;

import android.text.TextUtils;

/**
 * ContentProvider authority 配置
 */
public class ProviderConfig {
    public static String AUTHORITY = "com.pririvo.settings".intern();
    public static String AUTHORITY_MATRIX_SKIN = "com.renrafen.matrix.skin.provider";

    public static void setAppId(String appId) {
        if (TextUtils.isEmpty(appId)) {
            return;
        }

        if (TextUtils.equals(appId,"com.pririvo") || TextUtils.equals(appId,"com.pririvo.lib")) {
            return;
        }

        // For example, appId "a.b" gives "a.b.settings" and "a.b.matrix.skin.provider".
        AUTHORITY = appId + ".settings";
        AUTHORITY_MATRIX_SKIN = appId + ".matrix.skin.provider";
    }
}
