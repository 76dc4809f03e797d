/*
 * Declares a fluent builder contract in which every setter returns T, the implementing builder
 * type, so calls chain. It covers config and type ids, load method and step, SDK and test ids,
 * eCPM, forced test outcomes, extras and ad options.
 */
package com.lanbelor.ads;

import com.lanbelor.ads.ad.options.AbsAdOptions;

public interface AdConfigBuilder<T> {

    T configId(String configId);

    T adTypeId(int adTypeId);

    T adPlatformId(int adPlatformId);

    T adLoadMethod(int loadMethod);

    T adOriginLoadMethod(String originLoadMethod);

    T adStep(int step);

    T sdkAppId(String sdkAppId);

    T sdkPlacementId(String sdkPlacementId);

    T sdkTestAppId(String sdkTestAppId);

    T sdkTestPlacementId(String sdkTestPlacementId);

    T amberAppId(String amberAppId);

    T amberPlacementId(String amberPlacementId);

    T ecpm(double ecpm);

    T testForceMode(boolean forceMode);

    T forceLoadSuccess2Failure(boolean success2failure);

    T forceLoadSuccessDelay(long delay);

    T extras(Object extras);

    T adOptions(AbsAdOptions adOptions);

}
