package com.lanbelor.ads.avazusdk.nativeads;

/**
 * Base of the holders of a loaded native ad's data.
 */
public abstract class BaseNativeAdManager {
}
