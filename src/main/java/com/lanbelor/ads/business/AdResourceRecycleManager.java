package com.lanbelor.ads.business;

import com.lanbelor.ads.AmberAdSdk;
import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.ad.core.IInterstitialAd;
import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.utils.AmberAdLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps every requested ad until it is released. Reasons: 1 lost or failed, 2 the request's
 * winner returned (the other ads of its manager go), 3 closed. destroyAll releases a manager's ads.
 */
public class AdResourceRecycleManager {
    private static final AdResourceRecycleManager sInstance = new AdResourceRecycleManager();
    private final List<IAd> mWatching = new ArrayList<>();

    public static AdResourceRecycleManager getInstance() {
        return sInstance;
    }

    public synchronized void addWatching(IAd ad) {
        if (ad != null && !mWatching.contains(ad)) {
            mWatching.add(ad);
        }
    }

    public synchronized void destroy(IAd ad, int reason) {
        if (ad == null) {
            return;
        }
        if (reason == 2) {
            for (IAd other : new ArrayList<>(mWatching)) {
                if (other != ad && other.getUniqueId() != null && other.getUniqueId().equals(ad.getUniqueId())) {
                    release(other, reason);
                }
            }
            return;
        }
        // A lost interstitial the reuse pool keeps (ReuseDiscardAdCore.cacheDiscardAd) stays alive.
        if (reason == 1 && ad instanceof IInterstitialAd && (ad.getAdPlatformId() == 50002 || ad.getAdPlatformId() == 50001)
                && AmberAdSdk.getInstance().getInitialConfig() != null && AmberAdSdk.getInstance().getInitialConfig().isReuseDiscardAd()) {
            mWatching.remove(ad);
            return;
        }
        release(ad, reason);
    }

    public synchronized void destroyAll(String managerUniqueId) {
        for (IAd ad : new ArrayList<>(mWatching)) {
            if (managerUniqueId != null && managerUniqueId.equals(ad.getUniqueId())) {
                release(ad, 0);
            }
        }
    }

    private void release(IAd ad, int reason) {
        mWatching.remove(ad);
        if (ad instanceof IResourceReference) {
            AmberAdLog.v("AdResourceRecycleManager destroy " + ad.getAdPlatformName() + " reason " + reason);
            ((IResourceReference) ad).destroy();
        }
    }
}
