/*
 * Logs every lifecycle callback of each activity at warning level, prefixed with the activity's
 * class name. When an activity is created, it also forces portrait orientation and applies
 * DensityUtil's custom density using the application from CommonApp. If that step fails, the
 * exception is logged instead of crashing. The callbacks run only once this object is registered
 * with the Application.
 */
package com.zenledor.android.common.core

import android.app.Activity
import android.app.Application
import android.content.pm.ActivityInfo
import android.os.Bundle
import com.zenledor.android.common.util.DensityUtil
import com.zenledor.android.common.util.LogUtil

class ActivityLifecycleCallbackImpl : Application.ActivityLifecycleCallbacks {

    override fun onActivityResumed(activity: Activity?) {
        // If the activity is null, the log prefix becomes the literal text "null".
        LogUtil.w(activity?.javaClass?.name + ": onActivityResumed")
    }

    override fun onActivityPaused(activity: Activity?) {
        LogUtil.w(activity?.javaClass?.name + ": onActivityPaused")
    }

    override fun onActivityStarted(activity: Activity?) {
        LogUtil.w(activity?.javaClass?.name + ": onActivityStarted")
    }

    override fun onActivityDestroyed(activity: Activity?) {
        LogUtil.w(activity?.javaClass?.name + ": onActivityDestroyed")
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
        LogUtil.w(activity?.javaClass?.name + ": onActivitySaveInstanceState")
    }

    override fun onActivityStopped(activity: Activity?) {
        LogUtil.w(activity?.javaClass?.name + ": onActivityStopped")
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        LogUtil.w(activity?.javaClass?.name + ": onActivityCreated")
        if (activity != null) {
            try {
                activity.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                // CommonApp.getApp throws if initCommon has not run yet, and the catch below
                // absorbs that exception.
                DensityUtil.setCustomDensity(activity, CommonApp.getApp())
            } catch (er: Exception) {
                LogUtil.e(er)
            }
        }

    }
}
