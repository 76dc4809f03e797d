/*
 * Decides once per device whether ad logs are sampled, and remembers the choice in preferences.
 * Roughly one new device in ten is sampled. The eager singleton makes the choice when the class is
 * first used.
 */
package com.lanbelor.ads.analytics;

import android.content.Context;

import com.renrafen.lib.config.GlobalConfig;
import com.lanbelor.ads.manager.AdPreferenceManager;

import java.util.Random;

/**
 * AdLog采样工具
 */
class AdLogSampleController {

    private boolean isSampleHit;

    private static final AdLogSampleController sInstance = new AdLogSampleController();

    public static AdLogSampleController getInstance() {
        return sInstance;
    }

    private AdLogSampleController() {
        Context context = GlobalConfig.getInstance().getGlobalContext();
        // A stored 0 means sampled, 1 means not sampled, and -1 means nothing stored yet.
        int isAdLogSampleUserFlag = AdPreferenceManager.getAdLogSampleUserFlag(context);
        if (isAdLogSampleUserFlag == -1) {
            // 若没有sample信息，则生成10%概率的sample命中
            final int isHit = new Random().nextInt(10) == 0 ? 1 : 0;
            isSampleHit = isHit != 0;
            // Stores the inverse: a hit (isHit 1) saves 0, which the else branch reads back as
            // sampled.
            AdPreferenceManager.saveIsAdLogSampleUserFlag(context, isHit ^ 1);
        } else {
            isSampleHit = isAdLogSampleUserFlag == 0;
        }
    }

    public boolean isSampleHit() {
        return isSampleHit;
    }
}
