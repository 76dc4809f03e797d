package com.lanbelor.ads.compliance;

import android.app.Activity;
import android.content.res.TypedArray;
import android.os.Bundle;

import com.lanbelor.ads.ad.core.IAd;
import com.lanbelor.ads.utils.EventTools;

public class AdComplianceServiceImpl implements IAdComplianceService {
    /**
     * Flag 1: the activity's window is translucent.
     */
    public boolean containsFlag(Activity activity, int flag) {
        if (activity == null || flag != 1) {
            return false;
        }
        TypedArray array = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowIsTranslucent});
        boolean translucent = array.getBoolean(0, false);
        array.recycle();
        return translucent;
    }

    /**
     * Reports the check made before a show: 0 fine, 1 no activity resuming, 2 translucent activity.
     */
    public static void sendCheckEvent(IAd ad, int type) {
        Bundle bundle = new Bundle();
        bundle.putString("type", String.valueOf(type));
        bundle.putString("platform", ad.getAdPlatformName());
        bundle.putString("ads_pid", ad.getAmberPlacementId());
        EventTools.onAdLifecycleEvent("ad_compliance_check", bundle);
    }
}
