/*
 * Contract for a typed key-value store. Each supported type has a setter and a getter that takes a
 * default for absent keys, and a presence check completes it. Every method takes a Context, which
 * the SharedPreferences implementation ignores.
 */
package com.renrafen.lib.systemcleaner.module.memory.impl;

import android.content.Context;

public interface IConfig {
    void setConfig(Context ctx, String key, int value);
    int getConfig(Context ctx, String key, int defaultValue);

    void setConfig(Context ctx, String key, long value);
    long getConfig(Context ctx, String key, long defaultValue);

    void setConfig(Context ctx, String key, String value);
    String getConfig(Context ctx, String key, String defaultValue);

    void setConfig(Context ctx, String key, boolean value);
    boolean getConfig(Context ctx, String key, boolean defaultValue);

    void setConfig(Context ctx, String key, byte value);
    byte getConfig(Context ctx, String key, byte defaultValue);

    /**
     * Double is boxed here, unlike the other numeric types, so null can be passed as a value or
     * default.
     */
    void setConfig(Context ctx, String key, Double value);
    Double getConfig(Context ctx, String key, Double defaultValue);

    void setConfig(Context ctx, String key, float value);
    float getConfig(Context ctx, String key, float defaultValue);

    void setConfig(Context ctx, String key, short value);
    short getConfig(Context ctx, String key, short defaultValue);

    boolean contains(Context ctx, String key);
}
