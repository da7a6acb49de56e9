/*
 * Rescales the application's and an activity's display metrics so that the screen width always
 * equals 360 dp, while keeping the user's font scale ratio. The first call records the system
 * density and scaled density. It also registers a callback that refreshes the scaled density when
 * the font scale changes.
 */
package com.zenledor.android.common.util

import android.app.Activity
import android.app.Application
import android.content.ComponentCallbacks
import android.content.res.Configuration

object DensityUtil {

    // 默认设计宽度
    private const val DEFAULT_DESIGN_WIDTH = 360

    private var mCurrCompatDensity = 0f
    private var sCurrCompatScaledDensity: Float = 0f

    fun setCustomDensity(activity: Activity, application: Application) {
        val displayMetrics = application.resources.displayMetrics

        // Zero marks the first call, so the original values are captured only once, before they
        // are overwritten below.
        if (mCurrCompatDensity == 0f) {
            mCurrCompatDensity = displayMetrics.density
            sCurrCompatScaledDensity = displayMetrics.scaledDensity
            application.registerComponentCallbacks(object : ComponentCallbacks {
                override fun onConfigurationChanged(newConfig: Configuration?) {
                    if (newConfig != null && newConfig.fontScale > 0) {
                        sCurrCompatScaledDensity = application.resources.displayMetrics.scaledDensity
                    }
                }

                override fun onLowMemory() {}
            })
        }

        // Float division keeps the fraction: 1080/360 = 3, 1200/360 ≈ 3.33, and widths under 360
        // give a value below 1.
        val targetDensity: Float = (displayMetrics.widthPixels.toFloat() / DEFAULT_DESIGN_WIDTH)
        // This keeps the font scale: with system density 3 and scaled density 3.3 (a ratio of
        // 1.1), a target of 3.33 gives about 3.67.
        val targetScaledDensity: Float = targetDensity * (sCurrCompatScaledDensity / mCurrCompatDensity)
        // 160 is the baseline dpi for density 1, so a density of 3.33 gives 533 after truncation.
        val targetDensityDpi: Int = (160 * targetDensity).toInt()

        //设置Application 密度
        displayMetrics.density = targetDensity
        displayMetrics.densityDpi = targetDensityDpi
        displayMetrics.scaledDensity = targetScaledDensity

        //设置Activity 密度
        val displayMetricsActivity = activity.resources.displayMetrics
        displayMetricsActivity.density = targetDensity
        displayMetricsActivity.densityDpi = targetDensityDpi
        displayMetricsActivity.scaledDensity = targetScaledDensity
    }

}
