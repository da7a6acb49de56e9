/*
 * Startup hooks for the business layer. init registers lifecycle tracking and the app's network
 * request handler with CommonApp. initNeedBeforeThirdParitiesInit registers the push callback and
 * starts crash logging.
 */
package com.zenledor.android.mm.business.core

import android.annotation.SuppressLint
import com.blankj.utilcode.util.CrashUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.net.OkHttpHandlerImpl
import com.zenledor.android.thirdparties.push.JPushManager

object BusinessApp {

    fun init() {
        // Each call registers a new callbacks instance, so calling init twice would run every
        // lifecycle reaction twice.
        CommonApp.getApp().registerActivityLifecycleCallbacks(BusinessActivityLifecycleCallBacks())
        //注入业务的网络请求Handler
        CommonApp.injectNetRequestHandler(OkHttpHandlerImpl())
    }

    @SuppressLint("MissingPermission")
    fun initNeedBeforeThirdParitiesInit() {
        val receiverCallBack = BusinessPushReceiverCallBack()
        //处理业务的推送消息回调
        JPushManager.registerPushReceiverCallBacks(receiverCallBack)
        // Reading sLogCachePath here may be the first access to BusinessConstants, which creates
        // the shared cache directory on external storage if it is missing.
        CrashUtils.init(BusinessConstants.sLogCachePath)
    }
}
