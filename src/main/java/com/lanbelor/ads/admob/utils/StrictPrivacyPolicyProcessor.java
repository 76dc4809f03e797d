/*
 * Keeps a personalized ad from appearing after the user withdraws data-collection consent. The ad
 * owner records consent at request time through setAgreePrivacyPolicyWhenRequestAd, and
 * matchPrivacyPolicy compares that with current consent. A request made without consent always
 * matches, while one made with consent matches only while consent is still granted.
 * isWindowAdLoad, showAd and watchingAdView each apply this check; T only types the ad passed to
 * isWindowAdLoad.
 */
package com.lanbelor.ads.admob.utils;

import android.view.View;
import android.view.ViewGroup;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.ad.adapter.parallel.RelativeLayout4Replace;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.utils.AmberAdLog;
import com.lanbelor.ads.utils.privacy.AdPrivacyChecker;

/**
 * 请求了个性化广告后，若用户又拒绝了隐私政策，则不予展示
 */
public class StrictPrivacyPolicyProcessor<T> {

    private IAd mAd;
    /**
     * Defaults to false, so before any request every check matches.
     */
    private boolean isAgreePrivacyPolicyWhenRequestAd;

    public StrictPrivacyPolicyProcessor(IAd ad) {
        mAd = ad;
    }

    public void setAgreePrivacyPolicyWhenRequestAd(boolean agreePrivacyPolicyWhenRequestAd) {
        isAgreePrivacyPolicyWhenRequestAd = agreePrivacyPolicyWhenRequestAd;
        if (agreePrivacyPolicyWhenRequestAd) {
            log("请求个性化广告");
        } else {
            log("请求非个性化广告");
        }
    }

    /**
     * A null ad is never loaded, whatever the consent state.
     */
    public boolean isWindowAdLoad(T ad) {
        if (ad != null) {
            return matchPrivacyPolicy();
        }
        return false;
    }

    /**
     * Runs exactly one of the two callbacks, on the caller's thread.
     */
    public void showAd(Runnable matchCallback, Runnable mismatchCallback) {
        if (matchPrivacyPolicy()) {
            matchCallback.run();
        } else {
            // 隐私政策发生变化，不能展示
            mismatchCallback.run();
        }
    }

    /**
     * Checks consent each time the view is attached and removes it on mismatch; the listener
     * removes itself on first detach, so later attaches go unchecked.
     */
    public void watchingAdView(View adView) {
        if (adView != null) {
            adView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    if (!matchPrivacyPolicy()) {
                        removeAdView(adView);
                    }
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                    adView.removeOnAttachStateChangeListener(this);
                }
            });
        }
    }

    private boolean matchPrivacyPolicy() {
        boolean matchState = true;
        // Current consent is consulted only if the ad was requested with consent: requested
        // without consent gives true, requested with consent and since withdrawn gives false.
        if (isAgreePrivacyPolicyWhenRequestAd) {
            matchState = AdPrivacyChecker.isAgreeAuthorizeDataCollection(GlobalConfig.getInstance().getGlobalContext());
        }
        if (!matchState) {
            log("请求了个性化广告，但是用户又拒绝了隐私政策，个性化广告不予展示");
        }
        return matchState;
    }

    private void removeAdView(View adView) {
        ViewGroup parent = (ViewGroup)adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
            // If the ad's parent sits inside a RelativeLayout4Replace, that wrapper is also
            // removed from its own parent so no empty container is left.
            ViewGroup resolveParent = (ViewGroup)parent.getParent();
            if (resolveParent instanceof RelativeLayout4Replace) {
                ViewGroup resolveParentParent = (ViewGroup)resolveParent.getParent();
                if (resolveParentParent != null) {
                    resolveParentParent.removeView(resolveParent);
                }
            }
        }
    }


    private void log(String msg) {
        // Produces, for example,
        // "StrictPrivacyPolicyProcessor:AdMobRewardVideoAd=>amberId_sdkId,message".
        AmberAdLog.v(String.format("%s:%s=>%s,%s",
                StrictPrivacyPolicyProcessor.class.getSimpleName(),
                mAd.getClass().getSimpleName(),
                mAd.getAmberPlacementId() + "_" + mAd.getSdkPlacementId(),
                msg));
    }
}
