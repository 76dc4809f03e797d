package com.renrafen.lib.update.message;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An offered update: {"title", "info", "action" (button text, may be empty), "version_code",
 * "force"}.
 */
public class UpdateMessage {

    private final String mTitle;
    private final String mInfo;
    private final String mAction;
    private final int mVersionCode;
    private final boolean mForce;

    public UpdateMessage(JSONObject json) throws JSONException {
        mTitle = json.optString("title");
        mInfo = json.optString("info");
        mAction = json.optString("action");
        mVersionCode = json.getInt("version_code");
        mForce = json.optBoolean("force");
    }

    public String getTitle() {
        return mTitle;
    }

    public String getInfo() {
        return mInfo;
    }

    public String getAction() {
        return mAction;
    }

    public int getVersionCode() {
        return mVersionCode;
    }

    public boolean isForce() {
        return mForce;
    }
}
