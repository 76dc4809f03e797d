/*
 * Builds image load options: each setter stores its values, turns on its bit in a private mask and
 * returns the same instance for chaining, and isSet reports whether a given bit is on.
 */
package com.lanbelor.ads.imageloader

import android.graphics.Color

class Options {

    // Bit flags: 2 = gif, 4 = circle border, 8 = blur
    private var fields = 0

    var circleBorderWidth = 0
        private set

    var circleBorderColor = 0
        private set

    var blurRadius = 0
        private set

    var blurSampling = 0
        private set

    fun asGif(): Options {
        fields = fields or 2
        return this
    }

    fun setCircleBorder(borderWidth: Int = 0, borderColor: Int = Color.WHITE): Options {
        this.circleBorderWidth = borderWidth
        this.circleBorderColor = borderColor
        fields = fields or 4
        return this
    }

    @JvmOverloads
    fun setBlur(radius: Int = 25, sampling: Int = 1): Options {
        this.blurRadius = radius
        this.blurSampling = sampling
        fields = fields or 8

        return this
    }

    /**
     * Tests the bitwise AND against the mask; with gif and circle border set the mask is 6, so
     * isSet(8) gives 6 and 8 = 0, which is false.
     */
    fun isSet(flag: Int): Boolean {
        return flag and fields != 0
    }

}
