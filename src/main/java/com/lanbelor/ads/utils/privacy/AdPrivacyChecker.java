package com.lanbelor.ads.utils.privacy;

import android.content.Context;

import com.renrafen.lib.statistical.privacy.PrivacyManager;

/**
 * <code>AdPrivacyChecker</code>
 * class AdPrivacyChecker 用户数据收集隐私检查工具类
 */
public class AdPrivacyChecker {
    private AdPrivacyChecker() {
        // no op.
    }

    /**
     * <code>isEEAUser</code>
     * method 是否是EEA用户
     *
     * @param context  Context
     *
     * @return true 是EEA用户, false 不是EEA用户
     */
    public static boolean isEEAUser(Context context) {
        return EEAUserChecker.isEEAUser(context);
    }

    /**
     * <code>isAgreeAuthorizeDataCollection</code>
     * method 是否允许进行广告展示的数据收集, 例如隐私和cookie等
     *
     * @param context Context
     *
     * @return true 是EEA用户且用户允许广告展示的数据收集, 或不是EEA用户且用户未拒绝广告展示的数据收集; false 是EEA用户但未允许广告展示的数据收集, 或不是EEA用户但用户已拒绝广告展示的数据收集。
     */
    public static boolean isAgreeAuthorizeDataCollection(Context context) {
        // EEA users must have explicitly agreed. Everyone else is allowed unless they explicitly
        // refused. With no choice recorded, the result is false for EEA users and true otherwise.
        if (isEEAUser(context)) { // 是 EEA 用户
            return PrivacyManager.getInstance().isUserAgreeAuthorizeDataCollection(context);
        } else {
            return !PrivacyManager.getInstance().isUserRefusedAuthorizeDataCollection(context);
        }
    }
}
