/*
 * Receives JPush SDK events and fans them out to every PushReceiverCallBack registered in
 * JPushManager, in registration order. Each override first calls the SDK's own handler and then
 * logs the event. Custom messages and notification events are wrapped in a PushMessage, and events
 * whose payload is null are logged but not forwarded. Connection changes reach every callback,
 * while command, multi-action, tag, alias and mobile-number results are only logged.
 */
package com.zenledor.android.thirdparties.push

import android.content.Context
import android.content.Intent
import cn.jpush.android.api.CmdMessage
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import cn.jpush.android.service.JPushMessageReceiver
import com.zenledor.android.common.util.LogUtil

class PushMessageReceiver : JPushMessageReceiver() {

    companion object {
        const val TAG = "PushMessageReceiver"
    }

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
        LogUtil.d(TAG, "onMessage: $customMessage")
        customMessage?.let {
            // The shared list is read directly, so a callback registered twice is called twice,
            // and a new PushMessage is built for each callback rather than shared.
            for (n in JPushManager.sPushReceiverCallBacks) {
                n.onMessage(PushMessage(it))
            }
        }
    }

    override fun onNotifyMessageOpened(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageOpened(context, message)
        LogUtil.d(TAG, "onNotifyMessageOpened: $message")
        message?.let {
            // The opened notification's id, title, content, extras and notificationId reach
            // callbacks as copied by the NotificationMessage constructor of PushMessage.
            for (n in JPushManager.sPushReceiverCallBacks) {
                n.onNotifyMessageOpened(PushMessage(it))
            }
        }
    }

    override fun onNotifyMessageArrived(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageArrived(context, message)
        LogUtil.d(TAG, "onNotifyMessageArrived: $message")
        message?.let {
            for (n in JPushManager.sPushReceiverCallBacks) {
                n.onNotifyMessageArrived(PushMessage(it))
            }
        }
    }

    override fun onNotifyMessageDismiss(context: Context?, message: NotificationMessage?) {
        super.onNotifyMessageDismiss(context, message)
        LogUtil.d(TAG, "onNotifyMessageDismiss: $message")
        message?.let {
            for (n in JPushManager.sPushReceiverCallBacks) {
                n.onNotifyMessageDismiss(PushMessage(it))
            }
        }
    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        LogUtil.d(TAG, "onRegister registrationId: $registrationId")
        // Only a non-null registration id reaches callbacks, which matches the non-null String
        // parameter of onRegister.
        registrationId?.let {
            for (n in JPushManager.sPushReceiverCallBacks) {
                n.onRegister(it)
            }
        }
    }

    override fun onConnected(context: Context?, isConnected: Boolean) {
        super.onConnected(context, isConnected)
        LogUtil.d(TAG, "onConnected: $isConnected")
        // A Boolean cannot be null, so no check is needed and every callback receives the new
        // state.
        for (n in JPushManager.sPushReceiverCallBacks) {
            n.onConnected(isConnected)
        }
    }

    /**
     * This result is only logged because PushReceiverCallBack has no method for command results.
     */
    override fun onCommandResult(context: Context?, message: CmdMessage?) {
        super.onCommandResult(context, message)
        LogUtil.d(TAG, "onCommandResult: $message")
    }

    override fun onMultiActionClicked(context: Context?, intent: Intent?) {
        super.onMultiActionClicked(context, intent)
        LogUtil.d(TAG, "onMultiActionClicked: $intent")
    }

    /**
     * Tag, alias and mobile-number results likewise stop at the log.
     */
    override fun onTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onTagOperatorResult(context, message)
        LogUtil.d(TAG, "onTagOperatorResult: $message")
    }

    override fun onCheckTagOperatorResult(context: Context?, message: JPushMessage?) {
        super.onCheckTagOperatorResult(context, message)
        LogUtil.d(TAG, "onCheckTagOperatorResult: $message")
    }

    override fun onAliasOperatorResult(context: Context?, message: JPushMessage?) {
        super.onAliasOperatorResult(context, message)
        LogUtil.d(TAG, "onAliasOperatorResult: $message")
    }

    override fun onMobileNumberOperatorResult(context: Context?, message: JPushMessage?) {
        super.onMobileNumberOperatorResult(context, message)
        LogUtil.d(TAG, "onMobileNumberOperatorResult: $message")
    }
}
