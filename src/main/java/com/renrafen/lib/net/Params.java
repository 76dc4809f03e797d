package com.renrafen.lib.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters in the order they were set; a later value for a key replaces the earlier one.
 */
public class Params {

    private final Map<String, String> mParams = new LinkedHashMap<>();

    public static Params create() {
        return new Params();
    }

    public static Params create(Map<String, String> params) {
        return new Params().merge(params);
    }

    public static Params create(String key, String value) {
        return new Params().set(key, value);
    }

    public Params set(String key, String value) {
        mParams.put(key, value);
        return this;
    }

    public Params merge(Map<String, String> params) {
        if (params != null) {
            mParams.putAll(params);
        }
        return this;
    }

    /**
     * URL-encoded "k1=v1&k2=v2"; a null value is sent as empty.
     */
    String encode() {
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
