/*
 * Runs a fixed set of hand-built cases through SortAlgorithmCore.sort4Template and logs each
 * outcome for reading by eye rather than asserting it. The public test() calls every case in turn.
 * Each case builds a fresh list of SortTemplate entries and passes it, labelled with its own
 * method name, to the private helper. The helper keeps the platform-50001 entry, sorts the list,
 * asks findPosition where that entry sits in the result, and writes input, output and position as
 * one JSON log line through AmberAdLog.
 */
package com.lanbelor.ads.test

import com.google.gson.Gson
import com.lanbelor.ads.ad.adapter.core.SortAlgorithmCore
import com.lanbelor.ads.utils.AmberAdLog
import com.lanbelor.ads.utils.ThreeTuple

object SortAlgorithmTest {

    /**
     * Cases run in a fixed order: the one-entry case, then groups 2 to 5. Nothing catches
     * exceptions, so a case that throws, such as a list with no 50001 entry, stops every case
     * after it.
     */
    fun test() {
        test1()
        test2_1()
        test2_2()
        test3_1()
        test3_2()
        test3_3()
        test3_4()
        test4_1()
        test4_2()
        test4_3()
        test4_4()
        test5_1()
        test5_2()
        test5_3()
        test5_4()
    }

    /**
     * signature only labels the log line and plays no part in sorting.
     */
    private fun test(originList: List<SortAlgorithmCore.SortTemplate>, signature: String) {
        // platform 为 50001 的模板必须存在
        val gapTemplate = originList.firstOrNull { it.platform == 50001 }
        // The original list object is handed to sort4Template, and originList is serialized only
        // after this call returns, so the first JSON part shows that list as it stands after
        // sorting.
        val resultList = SortAlgorithmCore.sort4Template(originList)

        // The position is logged as is and never compared with an expected value, so a wrong order
        // shows up only when someone reads the log.
        val targetIndex = SortAlgorithmCore.findPosition(resultList, gapTemplate!!)
        // All three values are wrapped in one ThreeTuple and serialized by a new Gson instance,
        // giving a line of the form SortAlgorithm <signature>=><json>.
        val printInfo = String.format("SortAlgorithm %s=>%s", signature, Gson().toJson(ThreeTuple(originList, resultList, targetIndex)))
        AmberAdLog.e(printInfo)
    }

    /**
     * Smallest case: a single entry, platform 50001 with ecpm -1.0, which is both the whole input
     * and the entry being tracked.
     */
    private fun test1() {
        // The label is the method name found at stack index 2, which is taken as this test's own
        // frame; moving this call into another function shifts the frames and changes the logged
        // name.
        val signature = Thread.currentThread().stackTrace[2].methodName

        // Every case starts from a new list, and step and placementId are read from
        // originList.size before each add. The first entry therefore gets step 0 and "placement0"
        // and the second gets step 1 and "placement1", so step always equals the entry's original
        // index.
        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * Group 2 uses five entries. The 50002 entries carry ecpm -1.0, 20.0, -1.0 and 30.0 in that
     * order, and the 50001 entry, also at -1.0, sits after the first of them at index 1.
     */
    private fun test2_1() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 20.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 30.0))
        test(originList, signature)
    }

    /**
     * Same five values as test2_1, but the 50001 entry moves to index 3, after the second -1.0
     * entry, so the two logs differ only in its starting position.
     */
    private fun test2_2() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 20.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 30.0))
        test(originList, signature)
    }

    /**
     * Group 3 fixes the 50002 entries at ecpm 40.0, -1.0 and -1.0, and gives the 50001 entry ecpm
     * 30.0, below the only positive 50002 value. Here that entry is at index 0; test3_2 to test3_4
     * move it to indexes 1, 2 and 3.
     */
    private fun test3_1() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry is at index 1, after 40.0 and ahead of both -1.0 entries.
     */
    private fun test3_2() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry is at index 2, between the two -1.0 entries.
     */
    private fun test3_3() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry comes last, at index 3, so the input opens with 40.0, -1.0, -1.0.
     */
    private fun test3_4() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        test(originList, signature)
    }

    /**
     * Group 4 uses the 50002 values -1.0, 40.0 and -1.0, and gives the 50001 entry ecpm 50.0,
     * above every 50002 value. Here that entry is at index 0; test4_2 to test4_4 move it to
     * indexes 1, 2 and 3.
     */
    private fun test4_1() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 50.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry is at index 1, so the input opens with a -1.0 entry.
     */
    private fun test4_2() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 50.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry is at index 2, directly after the 40.0 entry.
     */
    private fun test4_3() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 50.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry comes last, at index 3, behind both -1.0 entries and the 40.0 entry.
     */
    private fun test4_4() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 50.0))
        test(originList, signature)
    }

    /**
     * Group 5 uses the 50002 values 40.0, -1.0 and 20.0, and gives the 50001 entry ecpm 30.0,
     * between 40.0 and 20.0. Here that entry is at index 0; test5_2 to test5_4 move it to indexes
     * 1, 2 and 3.
     */
    private fun test5_1() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 20.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry is at index 1, right after 40.0 and before the -1.0 entry.
     */
    private fun test5_2() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 20.0))
        test(originList, signature)
    }

    /**
     * The 50001 entry is at index 2, after the -1.0 entry and before 20.0.
     */
    private fun test5_3() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 20.0))
        test(originList, signature)
    }


    /**
     * The 50001 entry comes last, at index 3, so its 30.0 follows the lower 20.0 in the input.
     */
    private fun test5_4() {
        val signature = Thread.currentThread().stackTrace[2].methodName

        val originList = ArrayList<SortAlgorithmCore.SortTemplate>()
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 40.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = -1.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50002, placementId = "placement${originList.size}", ecpm = 20.0))
        originList.add(SortAlgorithmCore.SortTemplate(step = originList.size, platform = 50001, placementId = "placement${originList.size}", ecpm = 30.0))
        test(originList, signature)
    }
}
