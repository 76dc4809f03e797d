package com.lanbelor.ads;

import android.content.Context;
import android.os.Bundle;

import com.lanbelor.ads.ad.config.BaseAdConfig;
import com.lanbelor.ads.ad.controller.IAdController;
import com.lanbelor.ads.listener.OnPlatformInitListener;

/**
 * The interface which the ad platform extends the AmberLibAdSdk must implement.
 */
public interface IAdPlatformCreator {

    /**
     * Returns the secondary ad platform id.
     *
     * @return The secondary ad platform id.
     */
    int getSecondaryAdPlatformId();

    /**
     * Returns ad platform id.
     *
     * @return The ad platform id.
     */
    int getAdPlatformId();

    /**
     * Returns ad platform version code.
     *
     * @return Ad platform version code.
     */
    int getAdVersionCode();

    /**
     * Returns the bundle of the ad platform.
     *
     * @return The bundle of the ad platform.
     */
    Bundle getBundle();

    /**
     * Returns ad platform name.
     *
     * @return Ad platform name.
     */
    String getAdPlatformName();

    /**
     * An interface for initializing the ad platform.
     *
     * @param context The context of ad platform
     * @param appId The app id of the ad platform
     * @param listener The init listener of ad platform initialize
     */
    void init(Context context, String appId,  OnPlatformInitListener listener);

    /**
     * The interface is used to determine whether the ad platform calling init is complete.
     *
     * @return <code>true</code> if the init has been invoked as above;
     * <code>false</code> the init has not been called.
     */
    boolean isInit();

    /**
     * The extension of AmberLibAdSdk.
     *
     * @return The instance of Extension.
     */
    IExtension getExtension();

    /**
     * Creates the {@link IAdController} of the ad platform.
     *
     * @param context The context used by the {@link IAdController}
     * @param adConfig The ad configuration
     * @return The ad controller of the ad platform.
     */
    IAdController createAdController(Context context, BaseAdConfig adConfig);

}
