/*
 * Decides, once per request round, whether the user's stored ad level for this placement should
 * change, based on which AdMob units in a prioritized chain load or fail. The caller registers the
 * chosen units, then confirms the chain, and each load callback re-runs response4Action, whichever
 * arrives first. A level changes only when the same outcome is seen twice in a row: the first
 * stores a marker in CSSharePreferences under the level key, and the second saves a new level and
 * clears the marker.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith.core

import android.text.TextUtils
import com.lanbelor.ads.ad.core.IAd
import com.lanbelor.ads.ad.error.AdError
import com.lanbelor.ads.data.AdData
import kotlin.math.min

class CSLevelUpdateCore(private val amberPlacementId: String, conf: CSConfProvider.Conf) {

    private val mLevelKey: String = conf.levelKey
    private val mOldLevel: Int = conf.level
    private val mOriginAdMobChains = conf.originAdMobChains
    private val mAdMobCount = mOriginAdMobChains.size
    /**
     * Shrinks as AdMob units fail, so its head is the best unit not yet failed; the fixed list
     * keeps the full order for logged indexes.
     */
    private val mSelectedAdMobUnitList = mutableListOf<String>()

    @Volatile
    private var isTryUpdateUserLevelCalled = false

    private val mFixedSelectedAdMobUnitList = mutableListOf<String>()
    /**
     * Set by addSelectedAdMobList; reaching the all-failed case before that call throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mLowestSelectedAdMobUnit: String
    /**
     * Holds the loaded AdMob unit with the smallest index in mSelectedAdMobUnitList so far, and
     * stays null until one loads.
     */
    private var mHighestAdUnitId: String? = null

    @Volatile
    private var isRequestChainsConfirmed = false

    fun addSelectedAdMobList(selectedAdMobChains: List<AdData>) {
        // Units go in at the front, so a later call ranks ahead of earlier ones; last() throws
        // NoSuchElementException if the list is still empty.
        mSelectedAdMobUnitList.addAll(0, selectedAdMobChains.map { it.placementId })
        mFixedSelectedAdMobUnitList.addAll(0, selectedAdMobChains.map { it.placementId })
        mLowestSelectedAdMobUnit = mSelectedAdMobUnitList.last()
    }

    fun notifyRequestChainsConfirmed() {
        isRequestChainsConfirmed = true

        response4Action()
    }

    fun notifyAdRequest(ad: IAd) {
        val adMobIndex = mSelectedAdMobUnitList.indexOf(ad.sdkPlacementId)
        CSConfProvider.log(amberPlacementId, "notifyAdRequest platform:${ad.adPlatformName}," +
                "AdMobIndex:$adMobIndex,pid:${ad.sdkPlacementId}")
    }

    fun notifyAdLoadSuccess(ad: IAd) {
        val adMobIndex = mFixedSelectedAdMobUnitList.indexOf(ad.sdkPlacementId)
        CSConfProvider.log(amberPlacementId, "notifyAdLoadSuccess platform:${ad.adPlatformName}," +
                "AdMobIndex:$adMobIndex,pid:${ad.sdkPlacementId}")

        // 50002: AdMob 平台 id
        if (ad.adPlatformId != 50002) return
        if (mHighestAdUnitId != null) {
            mHighestAdUnitId =
                    if (mSelectedAdMobUnitList.indexOf(ad.sdkPlacementId) < mSelectedAdMobUnitList.indexOf(mHighestAdUnitId))
                        ad.sdkPlacementId
                    else
                        mHighestAdUnitId ?: ad.sdkPlacementId
        } else {
            mHighestAdUnitId = ad.sdkPlacementId
        }

        response4Action()
    }

    fun notifyAdLoadFailure(ad: IAd, adError: AdError<IAd>) {
        val adMobIndex = mFixedSelectedAdMobUnitList.indexOf(ad.sdkPlacementId)
        CSConfProvider.log(amberPlacementId, "notifyAdLoadFailure platform:${ad.adPlatformName}," +
                "AdMobIndex:$adMobIndex,pid:${ad.sdkPlacementId}")

        if (ad.adPlatformId != 50002) return
        // Removing the failed unit lets the next unit become the head, so an earlier success from
        // that unit can now be decided.
        mSelectedAdMobUnitList.remove(ad.sdkPlacementId)
        response4Action()
    }

    private fun response4Action() {
        if (isRequestChainsConfirmed) {
            if (mSelectedAdMobUnitList.isEmpty()) {
                tryUpdateUserLevel(mLowestSelectedAdMobUnit, false)
            } else if (TextUtils.equals(mSelectedAdMobUnitList[0], mHighestAdUnitId)) {
                tryUpdateUserLevel(mSelectedAdMobUnitList[0], true)
            }
        }
    }

    /**
     * Fill 和 Failure 中只要有一方调用，另一方便不再调用
     */
    private fun tryUpdateUserLevel(mDesireUnitId: String, isSuccess: Boolean) {
        if (isTryUpdateUserLevelCalled) return
        isTryUpdateUserLevelCalled = true

        val originAdMobList = mOriginAdMobChains.map { it.placementId }
        val levelIndex = originAdMobList.indexOf(mDesireUnitId)
        val lastFillUnitId = CSSharePreferences.getCSLastFillUnitId(mLevelKey)
        if (isSuccess) {
            val adMobIndex = mFixedSelectedAdMobUnitList.indexOf(mDesireUnitId)
            CSConfProvider.log(amberPlacementId, "Fill Hit LevelIndex:$levelIndex," +
                    "AdMobIndex:$adMobIndex,placementId:$mDesireUnitId")
            // A second consecutive fill on the same unit commits the level for that unit's
            // position in the origin chain; otherwise the unit is stored and the level waits.
            if (TextUtils.equals(mDesireUnitId, lastFillUnitId)) {
                val newLevel = CSConfProvider.generateNewLevel(mAdMobCount, levelIndex)
                if (newLevel != mOldLevel) {
                    CSSharePreferences.updateCSLevel(mLevelKey, newLevel)
                }
                CSConfProvider.log(amberPlacementId, "AdLevel:$mOldLevel->$newLevel")
                CSSharePreferences.updateCSLastFillUnitId(mLevelKey, "")
            } else {
                CSSharePreferences.updateCSLastFillUnitId(mLevelKey, mDesireUnitId)
            }
        } else {
            val adMobIndex = mFixedSelectedAdMobUnitList.indexOf(mDesireUnitId)
            CSConfProvider.log(amberPlacementId, "Failure Hit LevelIndex:$levelIndex," +
                    "AdMobIndex:$adMobIndex,placementId:$mDesireUnitId")
            if (TextUtils.equals("_lib_ad_fail_unit_id", lastFillUnitId)) {
                // Two failures in a row move the level one past the last selected unit, capped at
                // the final index: with 5 units and levelIndex 4, min(5, 4) gives 4.
                val newLevel = CSConfProvider.generateNewLevel(mAdMobCount, min(levelIndex + 1, mAdMobCount - 1))
                if (newLevel != mOldLevel) {
                    CSSharePreferences.updateCSLevel(mLevelKey, newLevel)
                }
                CSConfProvider.log(amberPlacementId, "AdLevel:$mOldLevel->$newLevel")
                CSSharePreferences.updateCSLastFillUnitId(mLevelKey, "")
            } else {
                CSSharePreferences.updateCSLastFillUnitId(mLevelKey, "_lib_ad_fail_unit_id")
            }
        }
    }
}
