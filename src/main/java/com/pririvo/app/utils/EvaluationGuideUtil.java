/*
 * Builds plain-text email bodies carrying device details (model, SDK level, app version, language)
 * for feedback mail. In both methods the parameter s is the line separator placed between entries.
 */
package com.pririvo.app.utils;

import android.content.Context;
import android.os.Build;

import com.renrafen.lib.tools.AppUtil;

import java.util.Locale;

public class EvaluationGuideUtil {

    private EvaluationGuideUtil() {

    }

    /**
     * The body opens with five separators, then "--debug info--" and one more separator. The
     * rating line is added only when ratingGoogle is true. Otherwise Language is the last line and
     * gets no trailing separator. Example with s = "\n" and a rating of 4: the last line is
     * "Ratings：4.0".
     */
    public static String getEmailSubject(Context context, float ratingValue, boolean ratingGoogle, String s) {
        String modle = "";
        String language = "";
        // If reading the model or the default locale throws, the field keeps its empty-string
        // value and the line is still written.
        try {
            modle = Build.MODEL;
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            //获取失败时使用空值
        }
        StringBuilder sb = new StringBuilder();
        sb.append(String.format("%s%s%s%s%s--debug info--%s", s, s, s, s, s, s));
        sb.append(String.format("Phone Model：%s%s", modle, s));
        sb.append(String.format("Sys Version：%s%s", Build.VERSION.SDK_INT, s));
        sb.append(String.format("App Version：%s%s", AppUtil.getVersionName(context), s));
        if (ratingGoogle) {
            sb.append(String.format("Language：%s%s", language, s));
            sb.append(String.format("Ratings：%s", ratingValue));
        } else {
            sb.append(String.format("Language：%s", language));
        }

        return sb.toString();
    }

    /**
     * eamilSubtitle is joined into the format string itself, so any % in it is read as a format
     * specifier. Two separators follow it. Unlike getEmailSubject, every line here, including
     * Language, ends with s.
     */
    public static String getEmailSubjectContent(Context context, String eamilSubtitle, String s) {
        String modle = "";
        String language = "";
        try {
            modle = Build.MODEL;
            language = Locale.getDefault().getLanguage();
        } catch (Exception e) {
            //获取失败时使用空值
        }
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(eamilSubtitle + "%s%s", s, s));
        builder.append(String.format("Phone Model：%s%s", modle, s));
        builder.append(String.format("Sys Version：%s%s", Build.VERSION.SDK_INT, s));
        builder.append(String.format("App Version：%s%s", AppUtil.getVersionName(context), s));
        builder.append(String.format("Language：%s%s", language, s));
        return builder.toString();
    }

}
