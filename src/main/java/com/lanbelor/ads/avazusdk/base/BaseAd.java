package com.lanbelor.ads.avazusdk.base;

import android.content.Context;

/**
 * An ad of one placement of one app, as the backend names them.
 */
public abstract class BaseAd implements Ad {
    private final Context mContext;
    private final String mAppId;
    private final String mPlacementId;

    public BaseAd(Context context, String appId, String placementId) {
        mContext = context;
        mAppId = appId;
        mPlacementId = placementId;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getPlacementId() {
        return mPlacementId;
    }
}
