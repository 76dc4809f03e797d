/*
 * Works out which ad entries of a waterfall get requested. Entries with platform 50002 are
 * narrowed to a few "levels" of index windows, and the chosen level is read back under an MD5 key
 * built from their placement IDs. generateCSShortConf builds a Conf from the full chain.
 * findGroupA and findGroupB then split that Conf's chains. Bidding entries and the last selected
 * 50002 entry go into group A. Group B holds the rest, with its 50002 entries trimmed against a
 * bidding controller's factored ecpm.
 */
package com.lanbelor.ads.ad.adapter.cloudsmith.core

import android.util.Log
import com.renrafen.lib.tools.MD5Util
import com.lanbelor.ads.ad.controller.AbstractAdController
import com.lanbelor.ads.ad.controller.IAdController
import com.lanbelor.ads.bidding.BiddingHelper
import com.lanbelor.ads.data.AdData
import com.lanbelor.ads.utils.TwoTuple
import kotlin.math.floor

class CSConfProvider {

    companion object {
        const val TAG = "CloudSmithCore"

        /**
         * Keeps, in original order, every entry on a bidding platform plus any entry equal to the
         * last selected 50002 entry. last() throws if selectedAdMobChains is empty.
         */
        @JvmStatic
        fun findGroupA(conf: Conf): List<AdData> {
            return conf.originChains.filter {
                BiddingHelper.isBiddingPlatformId(it.platform) || it == conf.selectedAdMobChains.last()
            }
        }

        @JvmStatic
        fun findGroupB(
            conf: Conf,
            biddingController: IAdController?,
            groupA: List<AdData>
        ): List<AdData> {
            val selectedOrigin = conf.selectedAdMobChains

            // first() throws NoSuchElementException when groupA holds no 50002 entry, so
            // findGroupA's result must contain one.
            val firstCloudSmith0 = groupA.first { it.platform == 50002 }
            val groupSelected = selectedOrigin - firstCloudSmith0
            val groupB = conf.originChains - groupA
            val bidPlatAs = groupB.filter { it.platform == 50002 }
            // With no controller, or no 50002 entries left in group B, only those 50002 entries
            // also in groupSelected survive; other platforms always stay.
            if (biddingController == null || bidPlatAs.isEmpty())
                return groupB - (bidPlatAs - groupSelected)
            val firstDsp = bidPlatAs[0]
            // The cast throws ClassCastException for a controller that is not an
            // AbstractAdController. If the first 50002 entry has a positive ecpm at or below the
            // factored ecpm, every 50002 entry leaves group B.
            return if (firstDsp.ecpm > 0 && firstDsp.ecpm <= (biddingController as AbstractAdController).ecpmWithFactor) {
                groupB - bidPlatAs
            } else {
                // last entry (in original order) whose ecpm still reaches the bidding threshold
                val lastMinThreshold = bidPlatAs.reversed().find {
                    it.ecpm >= (biddingController as AbstractAdController).ecpmWithFactor
                }

                // Example: ecpms [10, 8, 5, 3] with threshold 6 find the 8 entry at index 1, so
                // the prefix is [10, 8]. When no entry reaches the threshold, the index is -1.
                val lastResultIndex = bidPlatAs.indexOf(lastMinThreshold)
                when {
                    lastResultIndex < 0 -> groupB - (bidPlatAs - groupSelected)
                    lastResultIndex == 0 -> groupB - bidPlatAs
                    else -> {
                        // keep the selected group if it fits, otherwise the two entries closest to the threshold
                        var takeGroupSelected = bidPlatAs.subList(0, lastResultIndex + 1).let {
                            if (it.containsAll(groupSelected)) groupSelected else {
                                // Keeps at most the last two entries of the prefix, in order, so
                                // prefix ecpms [10, 8, 5] keep the 8 and 5 entries.
                                it.reversed().subList(0, minOf(it.size, 2)).reversed()
                            }
                        }
                        return groupB - (bidPlatAs - takeGroupSelected)
                    }
                }
            }
        }

        @JvmStatic
        fun generateCSShortConf(origins: List<AdData>): Conf {
            val originAdMobs: List<AdData> = origins.filter { it.platform == 50002 }
            val placements = originAdMobs.map { it.placementId }
            // The key depends on both the IDs and their order, so reordering the 50002 entries
            // reads a different stored level.
            val amberPlacementId = MD5Util.MD5(placements.toString())
            val size = originAdMobs.size
            // With three or fewer 50002 entries, all are selected, the request chain equals the
            // input and the level is -1.
            if (size <= 3) return Conf(origins, originAdMobs, originAdMobs, origins, amberPlacementId, -1)
            val lastLevel = CSSharePreferences.getCSLevel(amberPlacementId)
            val levels = generateLevels(size)
            val selectedPlatIndexes = levels.first
            val selectedAdMobChains = ArrayList<AdData>()
            // A stored level of -1 takes the default indexes; any other value takes that window,
            // and a value past the window count throws.
            if (lastLevel == -1) {
                originAdMobs.forEachIndexed { index, data ->
                    if (selectedPlatIndexes.contains(index))
                        selectedAdMobChains.add(data)
                }
            } else {
                originAdMobs.forEachIndexed { index, data ->
                    if (levels.second[lastLevel].contains(index))
                        selectedAdMobChains.add(data)
                }
            }
            // Removes only the unselected 50002 entries, so every other entry keeps its original
            // position.
            val requestChains = origins - (originAdMobs - selectedAdMobChains)
            return Conf(origins, originAdMobs, selectedAdMobChains, requestChains, amberPlacementId, lastLevel)
        }

        /**
         * first: default indexes (about 2/5, about 2/3 and the last of n);
         * second: overlapping windows of three indexes, advancing by two.
         */
        @JvmStatic
        fun generateLevels(n: Int): TwoTuple<List<Int>, List<List<Int>>> {
            // Example for n = 7: the defaults are [1, 3, 6], and the windows are [0,1,2], [2,3,4]
            // and [4,5,6]. The inserts at index 0 keep the defaults ascending.
            val selectedPlatIndexes = ArrayList<Int>()
            selectedPlatIndexes.add(n - 1)
            selectedPlatIndexes.add(0, floor(n * 2 / 3.0).toInt() - 1)
            selectedPlatIndexes.add(0, floor(n * 2 / 5.0).toInt() - 1)

            val levels = ArrayList<List<Int>>()
            var i = 0
            // The loop yields (n - 1) / 2 windows for n of at least 3, and none for smaller n.
            while (i < n - 2) {
                val arr = ArrayList<Int>()
                arr.add(i)
                arr.add(i + 1)
                arr.add(i + 2)
                levels.add(arr)
                i += 2
            }
            return TwoTuple<List<Int>, List<List<Int>>>(selectedPlatIndexes, levels)
        }

        @JvmStatic
        fun log(amberPlacementId: String, log: String) {
            Log.i(TAG, "==>$amberPlacementId=>$log")
        }

        @JvmStatic
        fun generateNewLevel(n: Int, hitIndex: Int): Int {
            // Maps a hit index to a level number: with n = 7, hit 0 gives 0, hit 6 gives 4 and hit
            // 3 gives 2. When n is 1, hit 0 matches the first branch.
            return when (hitIndex) {
                0 -> 0
                n - 1 -> n - 3
                else -> hitIndex - 1
            }
        }
    }

    data class Conf(
        val originChains: List<AdData>,
        val originAdMobChains: List<AdData>,
        val selectedAdMobChains: List<AdData>,
        val requestChains: List<AdData>,
        val levelKey: String,
        val level: Int
    ) {
        override fun toString(): String {
            // Recomputes the levels from the 50002 entry count rather than storing them, so the
            // dump matches generateLevels for that size.
            val levels = generateLevels(originAdMobChains.size)
            val defaultLevelIndexes = levels.first.joinToString(",")
            val allLevelIndexes = levels.second.joinToString("\n") { list ->
                list.joinToString(",")
            }

            val levelInfo = StringBuilder().apply {
                append("defaultLevelIndexes →→→↓↓↓" + "\n" + defaultLevelIndexes).appendLine()
                append("allLevelIndexes →→→↓↓↓" + "\n" + allLevelIndexes).appendLine()

                // Level -1 prints the default indexes; otherwise it prints the window at that
                // level.
                val info = if (level == -1) levels.first.joinToString(",") else levels.second[level].joinToString(",")
                append("Current level: $level,info: $info").appendLine()
                append("requestChains: $requestChains").appendLine()
                append("selectedAdMobChains: $selectedAdMobChains")
            }.toString()

            return levelInfo
        }
    }
}
