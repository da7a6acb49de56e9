/*
 * Starts and stops the ad SDKs as one unit: onAppStart sets them up in order and tags the user ID,
 * and onAppExit shuts both down.
 */
package com.zenledor.android.thirdparties.wall

import android.app.Activity

import fdg.ewa.wda.os.OffersManager

/**
 * 第三方SDK广告管理类
 */
object IntegralWallManager {

    /**
     * 应用启动时初始化第三方SDK
     *
     * @param activity activity
     * @param uid      用户ID
     */
    fun onAppStart(activity: Activity, uid: String) {
        val application = activity.application
        FsaManager.initFsaSDK(application)
        MdSdkManager.init(activity, uid)
        FsaManager.onAppLaunch()
        OffersManager.getInstance(activity).setCustomUserId(uid)
        OffersManager.getInstance(activity).setUsingServerCallBack(true)
    }

    /**
     * 应用退出时调用
     */
    fun onAppExit() {
        FsaManager.onAppExit()
        MdSdkManager.onAppExit()
    }


}
