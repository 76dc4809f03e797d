/*
 * Dumps CSConfProvider level tables to the error log for manual checking. For each n from 4 to 15
 * it writes one entry holding the default level indexes, every level index list, and
 * generateNewLevel for each fill count, followed by a separator line.
 */
package com.lanbelor.ads.test

import android.util.Log
import com.lanbelor.ads.ad.adapter.cloudsmith.core.CSConfProvider

object CSConfTest {
    const val TAG = "CSConfTest"

    fun test() {
        for (n in 4 until 16) {
            val twoTuple = CSConfProvider.generateLevels(n)
            val message = buildString {
                append("n=").append(n).append("\n")
                appendLine("defaultLevelIndexes →→→↓↓↓")
                appendLine(twoTuple.first.joinToString(","))
                appendLine("allLevelIndex →→→↓↓↓")
                twoTuple.second.forEach {
                    appendLine(it.joinToString(","))
                }
                // fillCount runs from 0 to n-1, so for n=4 the calls are generateNewLevel(4, 0)
                // through generateNewLevel(4, 3).
                for (fillCount in 0 until n) {
                    val newLevel = CSConfProvider.generateNewLevel(n, fillCount)
                    appendLine("连续填充 $fillCount,newLevel:$newLevel")
                }
            }
            Log.e(TAG, message)
            Log.e(
                TAG,
                "********************************************************************"
            )
        }
    }

}
