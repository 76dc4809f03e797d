/*
 * Record of one ad failure, held in final fields: the ad it concerns, that ad's step, type id and
 * platform id copied at creation, an error code and a message. Instances come only from the static
 * create overloads, which default the target to null and the code to -1. toString and
 * buildSimpleMsg render the record as text.
 */
package com.lanbelor.ads.ad.error;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.common.AdPlatformNameGetter;
import com.lanbelor.ads.common.AdTypeNameGetter;

public class AdError<T extends IAd> {

    public static final String ERROR_AD_IS_NULL = "Ad is null";
    public static final String ERROR_NOT_LOADED = "not Loaded";
    public static final String ERROR_NO_MATCH_PRIVACY_POLICY = "No Match Privacy Policy";

    public static final String ERROR_ACTIVITY_TRANSPARENT = "activity_transparent";
    public static final String ERROR_ACTIVITY_NOT_RESUMING = "activity_not_resuming";

    private final T mTarget;

    private final int mAdStep;

    private final int mAdTypeId;
    private final int mAdPlatformId;

    private final int mErrorCode;
    private final String mErrorMsg;

    private AdError(T target, int errorCode, String errorMsg) {
        mTarget = target;
        // With no target, the step falls back to -1 and the type and platform ids to 0, so an
        // error can be built before any ad exists.
        mAdStep = null == mTarget ? -1 : mTarget.getAdStep();

        mAdTypeId = null == mTarget ? 0 : mTarget.getAdTypeId();
        mAdPlatformId = null == mTarget ? 0 : mTarget.getAdPlatformId();

        // Both transforms return their input unchanged, so the stored code and message equal the
        // ones passed in.
        mErrorCode = transformErrorCode(mAdTypeId, mAdPlatformId, errorCode);
        mErrorMsg = transformErrorMsg(mAdTypeId, mAdPlatformId, errorMsg);
    }

    private int transformErrorCode(int adTypeId, int adPlatformId, int errorCode) {
        return errorCode;
    }

    private String transformErrorMsg(int adTypeId, int adPlatformId, String errorMsg) {
        return errorMsg;
    }

    public T getTarget() {
        return mTarget;
    }

    public int getAdStep() {
        return mAdStep;
    }

    public int getAdTypeId() {
        return mAdTypeId;
    }

    public int getAdPlatformId() {
        return mAdPlatformId;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMsg() {
        return mErrorMsg;
    }

    public String buildSimpleMsg() {
        String res = getErrorCode() + "__" + getErrorMsg();
        // The cap of 99 characters is applied before spaces are replaced; replace swaps one
        // character for one, so the cap still holds. Code -1 with message "not Loaded" gives
        // "-1__not_Loaded".
        if (res.length() > 99) {
            res = res.substring(0, 99);
        }

        res = res.replace(" ", "_");

        return res;
    }

    @Override
    public String toString() {
        return "AdError{" +
                "mAdStep=" + mAdStep +
                ", mAdTypeId=" + mAdTypeId +
                ", mAdTypeName='" + AdTypeNameGetter.getTypeName(mAdTypeId) + '\'' +
                ", mAdPlatformId=" + mAdPlatformId +
                ", mAdPlatformName='" + AdPlatformNameGetter.getPlatformName(mAdPlatformId) + '\'' +
                ", mErrorCode=" + mErrorCode +
                ", mErrorMsg='" + mErrorMsg + '\'' +
                ", mTarget=" + (null == mTarget ? "NULL" : mTarget.getClass().getSimpleName()) +
                '}';
    }

    public static AdError create(String errorMsg) {
        return create(null, errorMsg);
    }

    public static <T extends IAd> AdError create(T target, String errorMsg) {
        // Overloads without a code use -1, and those without a target pass null.
        return create(target, -1, errorMsg);
    }

    public static AdError create(int errorCode, String errorMsg) {
        return create(null, errorCode, errorMsg);
    }

    public static <T extends IAd> AdError create(T target, int errorCode, String errorMsg) {
        return new AdError<>(target, errorCode, errorMsg);
    }
}
