/*
 * Orders ad controllers by eCPM for bidding, while any entry with an eCPM of zero or less keeps
 * its original slot. Controllers become SortTemplate values, these are sorted into a list of step
 * numbers, and the steps are mapped back to controllers. findPosition uses the same ordering to
 * report where a controller sits or would land.
 */
package com.lanbelor.ads.ad.adapter.core

import android.text.TextUtils
import com.lanbelor.ads.ad.adapter.parallel.matcher.BiddingAdMatcher
import com.lanbelor.ads.ad.controller.IAdController

object SortAlgorithmCore {

    fun sort4AdController(controllers: List<IAdController>): List<IAdController> {
        val templates = controllers.map { SortTemplate(it) }

        return generateSortedStepList(templates).map { step ->
            controllers.first {
                it.adStep == step
            }
        }
    }

    fun findPosition(sortedControllers: List<IAdController>, biddingAdController: IAdController): Int {
        val templates = sortedControllers.map { SortTemplate(it) }
        return findPosition(templates, SortTemplate(biddingAdController))
    }

    fun findPosition(templates: List<SortTemplate>, findTemplate: SortTemplate): Int {
        val index = templates.indexOf(findTemplate)

        // An existing template returns its index in the given list as it stands, without
        // re-sorting.
        if (index >= 0) return index

        val tempList = templates.toMutableList()
        tempList.add(findTemplate)
        return sort4Template(tempList).indexOf(findTemplate)
    }

    fun sort4Template(templates: List<SortTemplate>): List<SortTemplate> {
        return generateSortedStepList(templates).map { step ->
            templates.first {
                it.step == step
            }
        }
    }

    /**
     * 生成竞价排序完成之后的 AdController 的 Step 列表
     */
    private fun generateSortedStepList(templates: List<SortTemplate>): List<Int> {
        // Entries go in by ascending index, so the later add calls put each one back at its
        // original position. For example, eCPMs [0 (step 1), 3 (step 2), 5 (step 3)] keep step 1
        // at 0 and sort the rest to steps 3 and 2, giving [1, 3, 2].
        val biddingMap = LinkedHashMap<Int, SortTemplate>().apply {
            templates.forEachIndexed { index, template ->
                if (template.ecpm <= 0) {
                    put(index, template)
                }
            }
        }

        // 其余 eCPM 大于 0 的模板按 SortComparator 排序
        val notBiddingTemplate = templates.filter {
            // contains uses SortTemplate.equals, so any template that matches a kept one by step
            // and placement id is also left out here.
            !biddingMap.values.contains(it)
        }.sortedWith(SortComparator()).toMutableList()

        // 将竞价失败插入到原来竞价失败的位置
        biddingMap.forEach {
            notBiddingTemplate.add(it.key, it.value)
        }

        // 返回最终排序好的step
        return notBiddingTemplate.map {
            it.step
        }
    }

    class SortTemplate(val step: Int,
                       val platform: Int,
                       val placementId: String,
                       val ecpm: Double) {

        constructor(controller: IAdController): this(controller.adStep,
                controller.adPlatformId,
                controller.sdkPlacementId,
                BiddingAdMatcher.ecpm(controller))

        /**
         * Equality ignores platform and eCPM, so the same unit with a changed eCPM still matches.
         */
        override fun equals(other: Any?): Boolean {
            if (other === this) return true
            if (other is SortTemplate) {
                if (this.step != other.step ||
                        !TextUtils.equals(this.placementId, other.placementId)) {
                    return false
                }
                return true
            }

            return false
        }
    }

    private class SortComparator: Comparator<SortTemplate> {
        override fun compare(o1: SortTemplate, o2: SortTemplate): Int {
            // A higher eCPM sorts first, and ties fall back to ascending step.
            return if (o1.ecpm <= 0 || o2.ecpm <= 0) {
                o1.step - o2.step
            } else if (o2.ecpm > o1.ecpm) {
                1
            } else if (o2.ecpm < o1.ecpm) {
                -1
            } else {
                o1.step - o2.step
            }
        }
    }

}
