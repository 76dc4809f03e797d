/*
 * Stores a whitelist of package names as one string set in a private shared-preferences file.
 * Every add or delete reads a copy of the set, changes it and writes it back synchronously with
 * commit().
 */
package com.pririvo.mvp.ui.hiboard.antivirus;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

public class CloudSharePreferenceFiles {

    private static final String sFILE_NAME = "file_security";
    private static final String KEY_WHITE_APP_LIST = "key_white_app_list";

    public static void addWhiteApp(Context context, String pkg) {
        Set<String> set = getWhiteList(context);
        // Adding a package already present leaves the set unchanged, but it is still rewritten.
        set.add(pkg);
        saveWhiteList(context, set);
    }

    public static void delWhiteApp(Context context, String pkg) {
        Set<String> set = getWhiteList(context);
        set.remove(pkg);
        saveWhiteList(context, set);
    }

    private static void saveWhiteList(Context context, Set<String> set) {
        getPreference(context).edit().putStringSet(KEY_WHITE_APP_LIST, set).commit();
    }

    public static Set<String> getWhiteList(Context context) {
        SharedPreferences sp = getPreference(context);
        Set<String> set = sp.getStringSet(KEY_WHITE_APP_LIST, null);
        if (set == null) {
            set = new HashSet<>();
        }
        // A fresh copy is returned because Android forbids changing the set that getStringSet
        // gives back; callers may edit the result freely.
        return new HashSet<>(set);
    }

    private static SharedPreferences getPreference(Context context) {
        return context.getSharedPreferences(sFILE_NAME, Context.MODE_PRIVATE);
    }

}
