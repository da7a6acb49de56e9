/*
 * Receives the push events that PushMessageReceiver forwards; implementations register through
 * JPushManager.registerPushReceiverCallBacks.
 */
package com.zenledor.android.thirdparties.push

interface PushReceiverCallBack {

    fun onConnected(isConnected: Boolean)

    fun onNotifyMessageOpened(message: PushMessage)

    fun onNotifyMessageArrived(message: PushMessage)

    fun onNotifyMessageDismiss(message: PushMessage)

    fun onRegister(registrationId: String)

    fun onMessage(message: PushMessage)
}
