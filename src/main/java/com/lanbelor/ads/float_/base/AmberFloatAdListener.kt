/*
 * Fixes the float-ad listener's ad type to IFloatAd.
 */
package com.lanbelor.ads.float_.base

import com.lanbelor.ads.ad.core.IFloatAd
import com.lanbelor.ads.ad.listener.core.IFloatAdListener

interface AmberFloatAdListener : IFloatAdListener<IFloatAd>
