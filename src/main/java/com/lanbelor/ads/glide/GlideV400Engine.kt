/*
 * Loads an image into an ImageView with Glide. The host picks the Glide request manager, and the
 * options flags pick GIF decoding and at most one transformation. The finished request is then
 * started into the view. A host that is not a view, fragment, activity or context is rejected with
 * an exception before any request is built.
 */
package com.lanbelor.ads.glide

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentActivity

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions
import com.lanbelor.ads.glide.feture.CircleBorderCrop
import com.lanbelor.ads.glide.feture.blur.BlurTransformation
import com.lanbelor.ads.imageloader.IImageLoaderEngine
import com.lanbelor.ads.imageloader.Options

class GlideV400Engine : IImageLoaderEngine {
    override fun load(host: Any, view: ImageView, model: Any?, options: Options?) {
        val requestManager = with(host)
        // option flags: 2 = animated gif, 4 = circle border, 8 = blur
        var requestBuilder: RequestBuilder<*> =
            if (options != null && options.isSet(2)) {
                // With null options, the model is loaded as a plain request with no GIF decoding
                // and no transform.
                requestManager.asGif().load(model)
            } else {
                requestManager.load(model)
            }
        if (options != null) {
            // The circle border wins: when flags 4 and 8 are both set, only the circle crop is
            // applied and the blur is skipped.
            if (options.isSet(4)) {
                requestBuilder =
                    requestBuilder.apply(
                        RequestOptions().transform(
                            CircleBorderCrop(
                                options.circleBorderWidth,
                                options.circleBorderColor
                            )
                        )
                    )
            } else if (options.isSet(8)) {
                requestBuilder = requestBuilder.apply(
                    RequestOptions().transform(
                        BlurTransformation(
                            options.blurRadius,
                            options.blurSampling
                        )
                    )
                )
            }
        }
        // into starts the request and binds its result to the view.
        requestBuilder.into(view)
    }

    private fun with(host: Any): RequestManager {
        // The checks run from most specific to least: FragmentActivity comes before Activity, and
        // both come before Context, since an Activity is also a Context. This way each host
        // reaches the matching Glide.with overload.
        return if (host is View) {
            Glide.with(host)
        } else if (host is Fragment) {
            Glide.with(host)
        } else if (host is androidx.fragment.app.Fragment) {
            Glide.with(host)
        } else if (host is FragmentActivity) {
            Glide.with(host)
        } else if (host is Activity) {
            Glide.with(host)
        } else if (host is Context) {
            Glide.with(host)
        } else {
            // load calls this first, so an unsupported host makes load itself throw.
            throw IllegalArgumentException("Do not support type of " + host.javaClass)
        }
    }
}
