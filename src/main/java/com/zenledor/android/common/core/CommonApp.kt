/*
 * Holds the Application for common code and the install channel. initCommon must run first: it
 * stores the Application, saves the channel and then initialises libraries through CommonInternal.
 * Before that call, context, app and any preference read throw, because mApp is lateinit. The
 * channel is read back from preferences on every access.
 */
package com.zenledor.android.common.core

import android.app.Application
import android.content.Context
import com.zenledor.android.common.async.io.sp.SharePreConstants
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.net.OkHttpHandler
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.LogUtil

object CommonApp {

    private lateinit var mApp: Application

    val context: Context
        @JvmName("appContext") get() = mApp.applicationContext

    fun getContext(): Context = context

    val app: Application
        @JvmName("application") get() = mApp

    val channel: String
        @JvmName("appChannel") get() = getChannel()

    private const val defaultChannel = "invite"

    fun injectNetRequestHandler(handler: OkHttpHandler) {
        RequestManager.okHttpHandler = handler
    }

    private fun init(mApplication: Application) {
        mApp = mApplication
    }

    fun initCommon(app: Application, channel: String?) {
        LogUtil.i("init common...")
        init(app)
        // A null channel is saved as "invite", and each call overwrites the previously saved
        // value.
        saveChannel(channel ?: defaultChannel)
        CommonInternal().apply {
            initLibraries()
        }
    }

    fun getApp(): Application = mApp

    fun getChannel() = SharedPreUtil.getString(SharePreConstants.KEY_APP_CHANNEL, defaultChannel)

    private fun saveChannel(channel: String) {
        SharedPreUtil.putString(SharePreConstants.KEY_APP_CHANNEL, channel)
    }

}
