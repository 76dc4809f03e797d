/*
 * Static helpers that fill ad views while tolerating missing views and values, logging instead of
 * throwing.
 */
package com.lanbelor.ads.natived.helper;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanbelor.ads.imageloader.ImageLoader;
import com.lanbelor.ads.utils.AmberAdLog;

/**
 * 原生广告渲染的帮助类
 */
public class AmberNativeRendererHelper {

    public static void addTextView(TextView view, String text) {
        if (view == null) {
            AmberAdLog.d("Attempted to add text (" + text + ") to null TextView.");
            return;
        }

        // Clears old text first, so a null value leaves the view empty rather than showing earlier
        // text.
        view.setText(null);
        if (text == null) {
            AmberAdLog.d("Attempted to set TextView contents to null.");
        } else {
            view.setText(text);
        }
    }

    public static void addImageView(View view, String imageUrl) {
        // A null view is skipped here too, since instanceof is false for null.
        if (!(view instanceof ImageView)) {
            AmberAdLog.d("加载广告图片失败：由于加载图片的view不是ImageView");
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            AmberAdLog.d("加载广告图片失败：由于加载图片的url为空");
            return;
        }
        ImageView imageView = (ImageView) view;
        // The same ImageView is passed as both of the loader's first two arguments.
        ImageLoader.INSTANCE.load(imageView, imageView, imageUrl);
    }
}
