/*
 * Common contract for ad managers. It covers identity (app id, placement id, type id), options,
 * disabled platforms and requesting ads, and it inherits destroy. MutableConf holds a per-manager
 * scene string. Reading the scene falls back first to the manager's placement id and then to
 * "UNKNOWN", and the fallback is cached in the field.
 */
package com.lanbelor.ads.manager;

import android.text.TextUtils;

import com.lanbelor.ads.ad.listener.core.extra.IResourceReference;
import com.lanbelor.ads.ad.options.AbsAdOptions;

public interface IAdManager extends IResourceReference {

    String getAmberAppId();
    String getAmberPlacementId();
    int getAdTypeId();
    AbsAdOptions getAdOptions();
    void withAdOptions(AbsAdOptions options);
    MutableConf getMutableConf();
    void setDisablePlatforms(int[] platform);
    boolean isCloudSmith();
    void requestAd();

    /**
     * Holds the manager so getScene can read its placement id lazily, at read time rather than at
     * construction.
     */
    class MutableConf {

        private String scene;
        private IAdManager mAdManager;

        public MutableConf(IAdManager adManager) {
            mAdManager = adManager;
        }

        /**
         * Longer scene strings are cut to this many characters.
         */
        private static final int MAX_SCENE_STR_LEN = 99;
        public String getScene() {
            // The fallback is stored, so later placement-id changes are not picked up once a scene
            // has been read.
            if (TextUtils.isEmpty(scene)) {
                scene = mAdManager.getAmberPlacementId();
            }

            if (TextUtils.isEmpty(scene)) {
                scene = "UNKNOWN";
            }
            return scene;
        }

        public void setScene(String scene) {
            // E.g. a 150-character scene keeps its first 99 characters. Null or empty values are
            // stored as is, and getScene then falls back.
            if (!TextUtils.isEmpty(scene) && scene.length() > MAX_SCENE_STR_LEN) {
                scene = scene.substring(0, MAX_SCENE_STR_LEN);
            }
            this.scene = scene;
        }
    }
}
