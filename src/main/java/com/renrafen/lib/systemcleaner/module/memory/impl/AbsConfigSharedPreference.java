/*
 * Implements IConfig over one SharedPreferences file opened in the constructor. The file's name
 * and mode come from the subclass. Each setter opens an editor, writes one key and commits
 * synchronously, and each getter reads with the given default. Byte, short and Double values are
 * kept as decimal strings and parsed back. The context arguments go unused, and all calls reach
 * the stored preferences.
 */
package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public abstract class AbsConfigSharedPreference implements IConfig {
    private SharedPreferences mPreferences = null;
    public AbsConfigSharedPreference(Context context) {
        // Calls the abstract getTabName and getTabMode before any subclass constructor body runs.
        // Their implementations must therefore not depend on subclass fields.
        mPreferences = context.getSharedPreferences(getTabName(context), getTabMode(context));
    }

    protected abstract String getTabName(Context context);
    protected abstract int getTabMode(Context context);

    @Override
    public void setConfig(Context context, String key, int value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt(key, value);
        // commit writes to disk before returning, so the value is stored when the call ends.
        editor.commit();
    }

    @Override
    public int getConfig(Context context, String key, int defaultValue) {
        return mPreferences.getInt(key, defaultValue);
    }

    @Override
    public void setConfig(Context context, String key, long value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    @Override
    public long getConfig(Context context, String key, long defaultValue) {
        return mPreferences.getLong(key, defaultValue);
    }

    @Override
    public void setConfig(Context context, String key, String value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, value);
        editor.commit();
    }

    @Override
    public String getConfig(Context context, String key, String defaultValue) {
        return mPreferences.getString(key, defaultValue);
    }

    @Override
    public void setConfig(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    @Override
    public boolean getConfig(Context context, String key, boolean defaultValue) {
        return mPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void setConfig(Context context, String key, byte value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stored as text, for example 5 becomes "5", because SharedPreferences has no byte type.
        editor.putString(key, "" + value);
        editor.commit();
    }

    @Override
    public byte getConfig(Context context, String key, byte defaultValue) {
        // A missing key yields the default as text, which parses back to the default. An empty or
        // unparsable value, such as "abc", returns 0 instead of the default.
        String v = mPreferences.getString(key, "" + defaultValue);
        try {
            if (!TextUtils.isEmpty(v)) {
                return Byte.parseByte(v);
            }
        } catch (Exception e) { }

        return 0;
    }

    @Override
    public void setConfig(Context context, String key, Double value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // A null value is stored as the text "null".
        editor.putString(key, "" + value);
        editor.commit();
    }

    @Override
    public Double getConfig(Context context, String key, Double defaultValue) {
        // A null default becomes "null", which fails to parse, so a missing key then returns 0.0.
        String v = mPreferences.getString(key, defaultValue + "");
        try {
            if (!TextUtils.isEmpty(v)) {
                return Double.parseDouble(v);
            }
        } catch (Exception e) {
        }

        return 0.0;
    }

    @Override
    public void setConfig(Context context, String key, float value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    @Override
    public float getConfig(Context context, String key, float defaultValue) {
        return mPreferences.getFloat(key, defaultValue);
    }

    @Override
    public void setConfig(Context context, String key, short value) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString(key, "" + value);
        editor.commit();
    }

    @Override
    public short getConfig(Context context, String key, short defaultValue) {
        // Works like the byte reader: unparsable or out-of-range text such as "40000" returns 0.
        String v = mPreferences.getString(key, "" + defaultValue);
        try {
            if (!TextUtils.isEmpty(v)) {
                return Short.parseShort(v);
            }
        } catch (Exception e) {}

        return 0;
    }

    @Override
    public boolean contains(Context context, String key) {
        return mPreferences.contains(key);
    }
}
