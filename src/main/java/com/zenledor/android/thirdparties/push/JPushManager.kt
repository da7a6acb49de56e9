/*
 * Initialises the JPush SDK with the app context and channel, and keeps the list of callbacks to
 * which PushMessageReceiver forwards push events.
 */
package com.zenledor.android.thirdparties.push

import cn.jpush.android.api.JPushInterface
import com.zenledor.android.common.core.CommonApp

object JPushManager {

    internal val sPushReceiverCallBacks: MutableList<PushReceiverCallBack> = ArrayList()

    fun init() {
        JPushInterface.setDebugMode(false)
        JPushInterface.setChannel(CommonApp.context, CommonApp.channel)
        JPushInterface.init(CommonApp.context)
    }

    fun registerPushReceiverCallBacks(callback: PushReceiverCallBack) {
        sPushReceiverCallBacks.add(callback)
    }
}
