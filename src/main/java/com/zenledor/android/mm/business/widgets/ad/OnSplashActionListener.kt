/*
 * Callbacks a splash ad host uses to move past the ad or handle a click.
 */
package com.zenledor.android.mm.business.widgets.ad

interface OnSplashActionListener {
    fun next()

    fun click()
}
