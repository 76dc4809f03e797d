/*
 * Substring checks, with and without case, that recognise stop and confirm labels. They match
 * fixed words plus localized string resources.
 */
package com.pririvo.cleaner.utils;

import android.content.Context;
import android.text.TextUtils;

import com.pririvo.R;

public class StringUtils {

    /**
     * A null source gives false, but search must not be null when source is not, since
     * String.contains rejects null.
     */
    public static boolean contains(String source, String search) {
        return source != null && source.contains(search);
    }

    public static boolean containsIgnoreCase(String source, String search) {
        // Both sides are lowercased with the default locale, so "Force STOP" contains "stop".
        return source != null && search != null &&
                source.toLowerCase().contains(search.toLowerCase());
    }

    /**
     * 输入结束文字类似:"Stop!","结束","停止"
     */
    public static boolean isContainsStop(Context context, String text) {
        if (context == null || TextUtils.isEmpty(text)) return false;
        return containsIgnoreCase(text, "stop") || contains(text, "停止") ||
                contains(text, "结束") || containsIgnoreCase(text, context.getString(R.string.permission_forcee_stop));
    }

    /**
     * 输入确定类似："ok","OK","确定"
     * Yes button.
     */
    public static boolean isContainsSureStop(Context context, String text) {
        // Also accepts the same stop resource as isContainsStop, so a label matching that resource
        // passes both checks.
        if (context == null || TextUtils.isEmpty(text)) return false;
        return contains(text, "确定") || containsIgnoreCase(text, "ok") ||
                containsIgnoreCase(text, context.getString(R.string.permission_forcee_stop)) ||
                containsIgnoreCase(text, context.getString(R.string.ok));
    }
}
