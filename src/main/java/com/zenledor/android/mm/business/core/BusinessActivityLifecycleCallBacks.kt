/*
 * Hooks lifecycle events for every activity in the app. When any activity starts, permissions are
 * rechecked unless it is a splash screen. When one SDK web view activity is created, its status
 * bar is tinted. BusinessApp.init registers a single instance, so these reactions apply to every
 * activity from then on.
 */
package com.zenledor.android.mm.business.core

import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.utils.IntentUtil

/**
 * 对 activity 的生命周期进行监听
 */
class BusinessActivityLifecycleCallBacks : Application.ActivityLifecycleCallbacks {

    override fun onActivityStarted(activity: Activity?) {
        activity?.let {
            LogUtil.i("onActivityStarted..." + activity.javaClass.name)
            val activityName = activity.javaClass.name
            // The check matches a substring of the fully qualified class name, so any activity
            // whose name contains SplashActivity is skipped, in any package.
            if (!activityName.contains("SplashActivity")) {
                IntentUtil.checkPermissionChanged(activity)
            }
        }
    }

    override fun onActivityCreated(activity: Activity?, savedInstanceState: Bundle?) {
        activity?.let {
            // This compares the exact fully qualified name, so a subclass or a renamed SDK
            // activity is not styled.
            if (activity.javaClass.name == "com.drabevia.sdk.mdsdk.CplWebViewActivity") {
                val window = activity.window
                // The window must draw system bar backgrounds before the statusBarColor set below
                // has any effect.
                window?.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                window?.statusBarColor = Color.parseColor("#E43C3D")
            }
        }
    }

    private var mCountDownTimer: Nothing? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var mCount = 10

    private fun startTime() {
    }

    override fun onActivityResumed(activity: Activity?) {

    }

    override fun onActivityPaused(activity: Activity?) {
    }

    override fun onActivityStopped(activity: Activity?) {
    }

    override fun onActivityDestroyed(activity: Activity?) {
    }

    override fun onActivitySaveInstanceState(activity: Activity?, outState: Bundle?) {
    }
}
