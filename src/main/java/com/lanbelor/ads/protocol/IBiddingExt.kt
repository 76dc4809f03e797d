/*
 * Declares bidding hooks: a virtual eCPM value, win and loss notices with competing placement IDs
 * and prices, and a bidding listener.
 */
package com.lanbelor.ads.protocol

interface IBiddingExt {

    fun getVirtualEcpm(): Double

    fun notifyWin()

    fun notifyLoss()

    fun notifyWinLossPlacement(
        winPlacementId: String?,
        winPrice: Double,
        lossPlacementId: String?,
        lossPrice: Double
    )

    fun addOnBiddingListener(listener: OnBiddingListener?)

}
