/*
 * Starts the app's third-party SDKs from one entry point, in a fixed order: lifecycle callbacks,
 * Umeng, Bugly crash reporting, AdManager, JPush, FoxSDK, then AdMob. Bugly and AdMob setup read
 * CommonApp.context and CommonApp.channel, so CommonApp must already be initialised before init
 * runs.
 */
package com.zenledor.android.thirdparties.core

import android.app.Application

import cn.admob.admobgensdk.common.ADMobGenSDK
import cn.admob.admobgensdk.entity.ADMobGenSdkConfig

import com.lechuan.midunovel.view.FoxSDK
import com.tencent.bugly.crashreport.CrashReport
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.thirdparties.R
import com.zenledor.android.thirdparties.ad.manager.AdManager
import com.zenledor.android.thirdparties.push.JPushManager
import com.zenledor.android.thirdparties.umeng.UmengManager

object ThirdPartiesApp {

    fun init(app: Application) {
        initInternal(app)
    }

    private fun initInternal(app: Application) {
        app.registerActivityLifecycleCallbacks(ActivityLifecycleCallbackImpl())
        UmengManager.initSDK()
        initBugly()
        AdManager.init()
        JPushManager.init()
        FoxSDK.init(app)
        initADmob(app)
    }

    private fun initBugly() {
        // The strategy tags crash reports with the app's channel, so it must be configured before
        // initCrashReport receives it.
        val strategy = CrashReport.UserStrategy(CommonApp.context)
        strategy.setAppChannel(CommonApp.channel)
        // Marks the device as non-development before initialisation; the false passed to
        // initCrashReport turns off Bugly's debug logging.
        CrashReport.setIsDevelopmentDevice(CommonApp.context, false)
        CrashReport.initCrashReport(CommonApp.context, CommonApp.context.getString(R.string.bugly_app_id), false, strategy)
        CrashReport.setUserId("")
    }

    private fun initADmob(app: Application) {
        // Builds the config from the admob_id resource, limited to the "AdMob" platform, and
        // initialises with the Application itself.
        var config = ADMobGenSdkConfig.Builder().appId(CommonApp.context.getString(R.string.admob_id)).platforms("AdMob").build()
        ADMobGenSDK.instance().initSdk(app, config)
    }
}
