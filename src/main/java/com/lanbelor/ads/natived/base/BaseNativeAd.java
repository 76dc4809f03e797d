package com.lanbelor.ads.natived.base;

import android.content.Context;

import com.lanbelor.ads.ad.base.AbstractAd;
import com.lanbelor.ads.ad.config.NativeAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.ad.core.INativeAd;
import com.lanbelor.ads.ad.options.NativeAdOptions;

/**
 * Holds the creative fields shared by all native networks. Subclasses fill them after a load, and
 * every field is null until then.
 */
public abstract class BaseNativeAd extends AbstractAd implements INativeAd {
    protected NativeAdConfig mNativeAdConfig;

    public BaseNativeAd(Context context, IAdController adController) {
        super(context, adController);
        // Any config that is not a NativeAdConfig makes this cast throw ClassCastException.
        mNativeAdConfig = (NativeAdConfig) mAdConfig;
    }

    public NativeAdOptions getNativeAdOptions() {
        // Likewise assumes adOptions is a NativeAdOptions.
        return (NativeAdOptions) getAdConfig().adOptions;
    }

    // Native ad source
    /**
     * The referer of Application package
     */
    private String mReferrer;

    /**
     * The main title of Native ad
     */
    private String mTitle;

    /**
     * The jump link of Ad when clicked
     */
    private String mJumpLink;

    /**
     * The main image url of Native ad
     */
    private String mMainImageUrl;

    /**
     * The icon url of Native ad
     */
    private String mIconImageUrl;

    /**
     * The description of Native ad
     */
    private String mDescription;

    /**
     * The call to action string of Native ad
     */
    private String mCallToAction;

    /**
     * The AdChoice Site specified by network from advertiser
     */
    private String mAdChoiceUrl;

    public String getReferrer() {
        return mReferrer;
    }

    public void setReferrer(String referrer) {
        this.mReferrer = referrer;
    }

    /**
     * @return If return non-null, you can use in TextView.setText() for show the text in your TextView.
     */
    public final String getTitle() {
        return mTitle;
    }

    /**
     * @return The jump link for click
     */
    public String getJumpLink() {
        return mJumpLink;
    }

    public void setJumpLink(String jumpLink) {
        this.mJumpLink = jumpLink;
    }

    public String getMainImageUrl() {
        return mMainImageUrl;
    }

    public void setMainImageUrl(String mainImageUrl) {
        this.mMainImageUrl = mainImageUrl;
    }

    public String getIconImageUrl() {
        return mIconImageUrl;
    }

    public void setIconImageUrl(String iconImageUrl) {
        this.mIconImageUrl = iconImageUrl;
    }

    /**
     * Title, description, call to action and AdChoice accessors are final, so subclasses cannot
     * override them. The other accessors can be overridden.
     */
    public final void setTitle(String title) {
        this.mTitle = title;
    }

    /**
     * @return If return non-null, you can use in TextView.setText() for show the text in your TextView.
     */
    public final String getDescription() {
        return mDescription;
    }

    public final void setDescription(String description) {
        this.mDescription = description;
    }

    /**
     * @return If return non-null, you can use in TextView.setText() for show the text in your Button.
     */
    public final String getCallToAction() {
        return mCallToAction;
    }

    public final void setCallToAction(String callToAction) {
        this.mCallToAction = callToAction;
    }

    /**
     * @return The AdChoice Site specified by network from advertiser
     */
    public final String getAdChoiceUrl() {
        return mAdChoiceUrl;
    }

    public final void setAdChoiceUrl(String adChoiceUrl) {
        this.mAdChoiceUrl = adChoiceUrl;
    }

    @Override
    public String toString() {
        // Appends every creative field after the superclass text and a "\n|\n" separator. Unset
        // fields print as null.
        return super.toString() + "\n|\n" +
                "Source{" +
                "mTitle='" + mTitle + '\'' +
                ", mDescription='" + mDescription + '\'' +
                ", mCallToAction='" + mCallToAction + '\'' +
                ", mAdChoiceUrl='" + mAdChoiceUrl + '\'' +
                ", mMainImageUrl='" + mMainImageUrl + '\'' +
                ", mIconImageUrl='" + mIconImageUrl + '\'' +
                ", mJumpLink='" + mJumpLink + '\'' +
                ", mReferrer='" + mReferrer + '\'' +
                '}';
    }
}
