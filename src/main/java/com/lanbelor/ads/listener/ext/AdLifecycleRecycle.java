/*
 * Hands ads to AdResourceRecycleManager for tracking and destruction at fixed lifecycle points. An
 * OUT-phase request starts watching the ad, and an IN-phase load failure always destroys it. An
 * OUT-phase load success destroys the ad only when it is an IAdObserverOwner loaded by one of the
 * two parallel load methods. An OUT-phase close destroys the ad unless its inner ad is of type 2
 * on a platform other than the two listed IDs. Each destroy path passes its own integer to the
 * manager (1, 2 or 3).
 */
package com.lanbelor.ads.listener.ext;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.error.AdError;
import com.lanbelor.ads.ad.listener.core.extra.IAdObserverOwner;
import com.lanbelor.ads.ad.listener.delegate.core.Action;
import com.lanbelor.ads.business.AdResourceRecycleManager;
import com.lanbelor.ads.config.AdLoadMethodHelper;
import com.lanbelor.ads.multinative.base.AmberMultiNativeAd;

public class AdLifecycleRecycle extends ActionAdLifecycleListener {

    public AdLifecycleRecycle(Action action) {
        super(action);
    }

    @Override
    public void onAdRequest(IAd ad) {
        if (mAction == Action.OUT) {
            AdResourceRecycleManager.getInstance().addWatching(ad);
        }
    }

    @Override
    public void onAdLoadSuccess(IAd ad) {
        if (mAction == Action.OUT) {
            if (ad instanceof IAdObserverOwner) {
                int orientationAdLoadMethod = ad.getAdLoadMethod();
                // Only ads loaded by either parallel load method are destroyed here; under other
                // load methods the successful ad is kept.
                if (AdLoadMethodHelper.isBelongToOldParallel(orientationAdLoadMethod)
                        || AdLoadMethodHelper.isBelongToInterruptibleParallel(orientationAdLoadMethod)) {

                    AdResourceRecycleManager.getInstance().destroy(ad, 2);
                }
            }
        }
    }

    @Override
    public void onAdLoadFailure(IAd ad, AdError adError) {
        if (mAction == Action.IN) {
            // The ad is destroyed whenever its IN phase load failed
            AdResourceRecycleManager.getInstance().destroy(ad, 1);
        }
    }

    @Override
    public void onAdClosed(IAd ad) {
        if (mAction == Action.OUT) {

            IAd innerAd = ad;
            // For a multi-native wrapper the type and platform check uses the wrapped ad, but
            // destroy is still called on the wrapper itself.
            if (ad instanceof AmberMultiNativeAd) {
                innerAd = ((AmberMultiNativeAd) ad).getInnerAd();
            }

            // If the wrapper has no inner ad, the check is skipped and the wrapper is destroyed.
            if (innerAd != null) {
                // Example: an inner ad with type 2 and platform 50008 falls through and is
                // destroyed, while type 2 with any other platform returns early and is kept.
                if (innerAd.getAdTypeId() == 2
                        && innerAd.getAdPlatformId() != 50008
                        && innerAd.getAdPlatformId() != 50020) {
                    return;
                }
            }
            AdResourceRecycleManager.getInstance().destroy(ad, 3);
        }
    }
}
