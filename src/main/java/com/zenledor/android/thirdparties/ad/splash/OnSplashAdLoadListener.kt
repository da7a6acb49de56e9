/*
 * Callbacks through which splash-ad loading reports success, countdown ticks, clicks, errors and
 * completion.
 */
package com.zenledor.android.thirdparties.ad.splash

interface OnSplashAdLoadListener {

    fun success(ad: SplashAdEntity)

    fun tick(millisUntilFinished: Long)

    fun click()

    fun error(msg: String)

    fun next()
}
