/*
 * Holds one process-wide image engine and forwards every load call to it, so setImageLoaderEngine
 * must run before any load.
 */
package com.lanbelor.ads.imageloader

import android.widget.ImageView

object ImageLoader {

    private lateinit var mEngine: IImageLoaderEngine

    fun setImageLoaderEngine(engine: IImageLoaderEngine) {
        mEngine = engine
    }

    @JvmOverloads
    fun load(host: Any, view: ImageView, model: Any?, options: Options? = null) {
        mEngine.load(host, view, model, options)
    }
}
