/*
 * Helpers that start Glide requests loading a URL into an ImageView. Every request uses a
 * cross-fade, and every method returns without loading when the URL is empty. The overloads differ
 * in the lifecycle owner given to GlideApp.with, which is the CommonApp context, an Activity or a
 * Fragment. They also differ in whether GlideRoundTransform rounds the corners, and in which
 * drawable shows while loading or after a failure.
 */
package com.zenledor.android.common.loader

import android.app.Activity
import android.graphics.drawable.Drawable
import android.support.annotation.DrawableRes
import android.support.v4.app.Fragment
import android.widget.ImageView
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zenledor.android.common.R
import com.zenledor.android.common.core.CommonApp

object ImageLoader {

    fun loadImage(url: String, imageView: ImageView) {
        // An empty URL starts no request, so the view is left showing whatever it had before.
        if (url.isEmpty()) return
        // The request is bound to the application context rather than a screen, so it does not
        // pause or clear with an Activity.
        val requestBuilder = GlideApp.with(CommonApp.context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(R.drawable.place_holder)

        requestBuilder.into(imageView)
    }

    /**
     * round is in dp and is converted to pixels by GlideRoundTransform, for example 8 dp at
     * density 2.0 gives 16 px.
     */
    fun loadRoundImage(url: String, imageView: ImageView, round: Int) {
        if (url.isEmpty()) return
        GlideApp.with(CommonApp.context)
            .load(url)
            .transform(GlideRoundTransform(round))
            .error(R.drawable.place_holder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    fun loadRoundImage(url: String, imageView: ImageView, round: Int, @DrawableRes errorId: Int) {
        if (url.isEmpty()) return
        GlideApp.with(CommonApp.context)
            .load(url)
            .transform(GlideRoundTransform(round))
            .error(errorId)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * Same as loadRoundImage, but with no placeholder and no error drawable, so a failed load
     * leaves no fallback image.
     */
    fun loadRoundImageNoPh(url: String, imageView: ImageView, round: Int) {
        if (url.isEmpty()) return
        GlideApp.with(CommonApp.context)
            .load(url)
            .transform(GlideRoundTransform(round))
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    /**
     * The placeholder shows during loading, but no error drawable is set here.
     */
    fun loadImage(url: String, imageView: ImageView, placeholder: Int) {
        if (url.isEmpty()) return
        GlideApp.with(CommonApp.context)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .into(imageView)
    }

    /**
     * Passing the Activity ties the request to its lifecycle, so Glide pauses and clears it as
     * that Activity stops and is destroyed.
     */
    fun loadImage(activity: Activity, url: String, imageView: ImageView) {
        if (url.isEmpty()) return
        GlideApp.with(activity)
            .load(url)
            .placeholder(R.drawable.place_holder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    fun loadImage(activity: Activity, url: String, imageView: ImageView, placeholder: Int) {
        if (url.isEmpty()) return
        GlideApp.with(activity)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .into(imageView)
    }

    /**
     * Uses the support Fragment's lifecycle in the same way the Activity overloads use the
     * Activity's.
     */
    fun loadImage(fragment: Fragment, url: String, imageView: ImageView) {
        if (url.isEmpty()) return
        GlideApp.with(fragment)
            .load(url)
            .placeholder(R.drawable.place_holder)
            .transition(DrawableTransitionOptions.withCrossFade())
            .into(imageView)
    }

    fun loadImage(fragment: Fragment, url: String, imageView: ImageView, placeholder: Int) {
        if (url.isEmpty()) return
        GlideApp.with(fragment)
            .load(url)
            .transition(DrawableTransitionOptions.withCrossFade())
            .placeholder(placeholder)
            .into(imageView)
    }

    /**
     * Only builds a request that loads a drawable resource with rounded corners. Nothing is
     * displayed until the caller chains into().
     */
    private fun transformPlaceHolder(@DrawableRes placeholder: Int, radius: Int): RequestBuilder<Drawable> {
        return GlideApp.with(CommonApp.context)
            .load(placeholder)
            .transform(GlideRoundTransform(radius))
    }


}
