/*
 * Handles push events from the push manager, treating each notification's extra_params as a
 * TaskReward in JSON. When a notification arrives, the task's cache entry is cleared, the task is
 * recorded as complete, and the reward is posted on EventBus if the app is in the foreground. When
 * a notification is tapped, the reward is recorded and posted in the foreground, or the main
 * screen is opened in the background. The registration id is saved to shared preferences.
 */
package com.zenledor.android.mm.business.core

import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.thirdparties.push.PushMessage
import com.zenledor.android.thirdparties.push.PushReceiverCallBack
import org.greenrobot.eventbus.EventBus

/**
 * 业务的推送消息的处理，将消息透传推送处理接口进行业务的消息定义与一些特定处理
 */
class BusinessPushReceiverCallBack : PushReceiverCallBack {
    override fun onConnected(isConnected: Boolean) {
        // 建立连接
    }

    /**
     *  点击notification打开App
     */
    override fun onNotifyMessageOpened(message: PushMessage) {
        openNotification(message)
    }


    override fun onMessage(message: PushMessage) {
    }

    override fun onNotifyMessageArrived(message: PushMessage) {
        if (message.extra_params.isNotEmpty()) {
            parseMessageParams(message)
        }
    }

    override fun onNotifyMessageDismiss(message: PushMessage) {
    }

    override fun onRegister(registrationId: String) {
        // The id is stored under this fixed key, so later registrations overwrite earlier ones.
        SharedPreUtil.putString("key_jp_registrationId", registrationId)
    }

    /**
     *    打开通知
     */
    private fun openNotification(message: PushMessage) {
        val reward = Gson().fromJson(message.extra_params, TaskReward::class.java)
        if (AppUtils.isAppForeground()) {
            // The post only happens when recordCompleteTask returns true. parseMessageParams
            // ignores that result and posts whenever the app is in the foreground.
            if (TaskUtil.recordCompleteTask(reward)) {
                EventBus.getDefault().post(reward)
            }
        } else {
            ARouter.getInstance().build("/business/MainActivity").navigation()
        }
    }

    /**
     * 处理收到透传消息后的业务操作
     * @param message
     */
    private fun parseMessageParams(message: PushMessage) {
        val reward = Gson().fromJson(message.extra_params, TaskReward::class.java)
        // The cache entry is removed before the task is recorded. A null package name removes the
        // entry stored under an empty key.
        TaskUtil.removeTaskCache(reward.pkg ?: "")
        TaskUtil.recordCompleteTask(reward)
        if (AppUtils.isAppForeground()) {
            EventBus.getDefault().post(reward)
        }
    }
}
