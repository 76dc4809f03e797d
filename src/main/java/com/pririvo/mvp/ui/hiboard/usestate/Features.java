/*
 * Counts how often each tracked feature has been used, keeping one integer per feature in a
 * private SharedPreferences file. Each constant carries the string key its count is stored under.
 * onUsed raises that count by one, getUseCount reads it (0 when nothing has been recorded yet) and
 * isUsed checks for a count above zero. isFirstInadvertently checks six of the constants together
 * to tell whether none of them has ever been used.
 */
package com.pririvo.mvp.ui.hiboard.usestate;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 使用过哪些功能跟踪
 */
public enum Features {
    // 使用hiboard悬浮球
    FUNCTION_HIBOARD("hiboard"),
    // 滑动打开抽屉面板
    FUNCTION_DRAWER("drawer"),
    // 切换桌面
    FUNCTION_SLIDE_DESKTOP("slide_desktop"),
    // 查看天气
    FUNCTION_WEATHER("weather"),
    // 进入hi主题商店
    FUNCTION_THEME_STORE("theme_store"),
    // 使用手势
    FUNCTION_GESTURE("gesture"),
    // 一键加速
    FUNCTION_ONE_KEY_BOOST("one_key_boost"),
    //资源类目
    FUNCTION_HIBOARD_MODEL("hiboard_model"),
    //好评引导弹窗点过一次
    FUNCTION_RATING_DIALOG("rating_dialog"),
    //用户加速过几次
    FUNCTION_BOOST("boost"),
    ;

    /**
     * Key under which this constant's count is stored; each constant has a distinct key, so counts
     * never collide.
     */
    private String mFunctionName;

    Features(
            String functionName
    ) {
        this.mFunctionName = functionName;
    }

    /**
     * 被使用得时候，要调这个
     */
    public void onUsed(Context context) {
        // Read-then-write: the current count is read and the value plus one is stored, e.g. 2
        // becomes 3.
        UseFunctionStateSp.addUsedFeatureCount(context, this.mFunctionName);
    }

    /**
     * 总共被使用了多少次
     */
    public int getUseCount(Context context) {
        return UseFunctionStateSp.getUsedFeatureCount(context, this.mFunctionName);
    }

    /**
     * 是否被使用过
     */
    public boolean isUsed(Context context) {
        return getUseCount(context) > 0;
    }

    /**
     * 判断是否完全小白用户
     */
    public static boolean isFirstInadvertently(Context context) {
        // Only HIBOARD, DRAWER, GESTURE, SLIDE_DESKTOP, THEME_STORE and WEATHER are checked; the
        // other four constants do not affect the result. Evaluation stops at the first feature
        // found used.
        return !FUNCTION_HIBOARD.isUsed(context)
                && !FUNCTION_DRAWER.isUsed(context)
                && !FUNCTION_GESTURE.isUsed(context)
                && !FUNCTION_SLIDE_DESKTOP.isUsed(context)
                && !FUNCTION_THEME_STORE.isUsed(context)
                && !FUNCTION_WEATHER.isUsed(context);
    }

    /**
     * 统计功能使用状态的SharedPreferences
     */
    private static class UseFunctionStateSp {

        private static final String SP_NAME = "use_feature_state";

        private static SharedPreferences getSp(Context base) {
            return base.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        }

        // 增加被使用的次数
        private static void addUsedFeatureCount(Context context, String key) {
            // commit() writes synchronously, so a getUseCount call made right after this one sees
            // the new value.
            getSp(context)
                    .edit()
                    .putInt(key, getUsedFeatureCount(context, key) + 1)
                    .commit();
        }

        // 获取被使用的次数
        private static int getUsedFeatureCount(Context context, String key) {
            // A key that was never written reads as 0.
            return getSp(context).getInt(key, 0);
        }
    }
}
