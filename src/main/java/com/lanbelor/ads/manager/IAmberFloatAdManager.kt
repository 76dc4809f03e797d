/*
 * Float ad manager contract: IAdManager plus a request to return an ad immediately.
 */
package com.lanbelor.ads.manager

interface IAmberFloatAdManager: IAdManager {

    fun returnAdImmediately()
}
