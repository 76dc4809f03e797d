/*
 * Declares hooks for asking whether an ad creative request is intercepted and for reporting
 * whether one was made.
 */
package com.lanbelor.ads.protocol

interface IFBBiddingExt {

    fun isInterceptAdCreativeRequest(): Boolean

    fun notifyRequestAdCreative()

    fun notifyNotRequestAdCreative()

}
