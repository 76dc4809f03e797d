/*
 * Mutable holder for one native ad's display fields, click URL and a map of extras.
 * NativeAdController fills it after a load, and NativeAdRender and the click handler read it. The
 * named fields are plain getters and setters with no checks, so any of them may be null until set.
 * Extras are keyed by non-empty strings, and both extra accessors log and refuse an empty or null
 * key instead of throwing.
 */
package com.lanbelor.ads.avazusdk.nativeads;

import android.text.TextUtils;

import com.lanbelor.ads.avazusdk.util.AvazuLog;

import java.util.HashMap;
import java.util.Map;

public class NativeAdDataManager extends BaseNativeAdManager {
    private String mMainImageUrl;

    private String mIconImageUrl;

    private String mTitle;

    private String mText;

    private String mCallToAction;

    private String mPrivacyInformationIconImageUrl;

    private String mClickDestinationUrl;

    private String mPrivacyInformationIconClickThroughUrl;

    /**
     * Callers reach the extras only through the copy from getExtras or through single-key lookups
     * and inserts.
     */
    private final Map<String, Object> mExtras = new HashMap<>();

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public void setMainImageUrl(final String mainImageUrl) {
        mMainImageUrl = mainImageUrl;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public void setIconImageUrl(final String iconImageUrl) {
        mIconImageUrl = iconImageUrl;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(final String title) {
        mTitle = title;
    }

    public String getText() {
        return mText;
    }

    public void setText(final String text) {
        mText = text;
    }

    public String getCallToAction() {
        return mCallToAction;
    }

    public void setCallToAction(final String callToAction) {
        mCallToAction = callToAction;
    }

    public String getPrivacyInformationIconImageUrl() {
        return mPrivacyInformationIconImageUrl;
    }

    public void setPrivacyInformationIconImageUrl(
        final String privacyInformationIconImageUrl) {
        mPrivacyInformationIconImageUrl = privacyInformationIconImageUrl;
    }

    public String getClickDestinationUrl() {
        return mClickDestinationUrl;
    }

    public void setClickDestinationUrl(final String clickDestinationUrl) {
        mClickDestinationUrl = clickDestinationUrl;
    }

    public String getPrivacyInformationIconClickThroughUrl() {
        return mPrivacyInformationIconClickThroughUrl;
    }

    public void setPrivacyInformationIconClickThroughUrl(
        final String privacyInformationIconClickThroughUrl) {
        mPrivacyInformationIconClickThroughUrl = privacyInformationIconClickThroughUrl;
    }

    /**
     * Returns a new HashMap on each call, so changes to the result do not reach mExtras; the
     * values themselves are shared, not copied.
     */
    public final Map<String, Object> getExtras() {
        return new HashMap<>(mExtras);
    }

    /**
     * Returns null for a rejected key, for an absent key and for a key stored with a null value
     * alike.
     */
    public final Object getExtra(final String key) {
        if (TextUtils.isEmpty(key)) {
            AvazuLog.e("getExtra key is not allowed to be null");
            return null;
        }
        return mExtras.get(key);
    }

    /**
     * A repeated key overwrites the earlier value; null values are stored, since HashMap accepts
     * them.
     */
    public final void addExtra(final String key, final Object value) {
        if (TextUtils.isEmpty(key)) {
            AvazuLog.e("addExtra key is not allowed to be null");
            return;
        }
        mExtras.put(key, value);
    }
}
