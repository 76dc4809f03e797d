/*
 * Listener for float ads, combining the generic ad listener with show and close callbacks for the
 * same ad type.
 */
package com.lanbelor.ads.ad.listener.core;

import com.lanbelor.ads.ad.core.IFloatAd;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdClosedListener;
import com.lanbelor.ads.ad.listener.core.extra.IOnAdShowListener;

public interface IFloatAdListener<Ad extends IFloatAd>
        extends IAdListener<Ad>, IOnAdShowListener<Ad>, IOnAdClosedListener<Ad> {

}
