package com.lanbelor.ads.avazusdk.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicLong;

public class Utils {
    private static final AtomicLong sNextId = new AtomicLong(1);

    public static boolean isEmpty(String s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean equals(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static long generateUniqueId() {
        return sNextId.getAndIncrement();
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
