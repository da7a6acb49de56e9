/*
 * Listens for JPush broadcast intents and only logs them. It first dumps every bundle entry, then
 * writes a line naming the action and, where relevant, the registration id, custom message text,
 * notification id, extra JSON or connection state. Intents without extras log nothing, and unknown
 * actions are logged as unhandled.
 */
package com.zenledor.android.thirdparties.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.zenledor.android.common.util.LogUtil
import org.json.JSONException
import org.json.JSONObject

class PushReceiver : BroadcastReceiver() {
    companion object {
        private const val TAG = "PushReceiver"
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent == null) return
        val bundle = intent.extras
        // apply makes the Bundle getters below read from the intent's extras.
        bundle?.apply {
            LogUtil.d(TAG, printBundle(bundle))
            when (intent.action) {
                "cn.jpush.android.intent.REGISTRATION" -> {
                    val regId = getString("cn.jpush.android.REGISTRATION_ID")
                    LogUtil.d(TAG, "接收Registration Id : $regId")
                }
                "cn.jpush.android.intent.MESSAGE_RECEIVED" -> {
                    val message = getString("cn.jpush.android.MESSAGE")
                    LogUtil.d(TAG, "接收到推送下来的自定义消息: $message")
                }
                "cn.jpush.android.intent.NOTIFICATION_RECEIVED" -> {
                    // getInt yields 0 when the id key is missing.
                    val id = getInt("cn.jpush.android.NOTIFICATION_ID")
                    LogUtil.d(TAG, "接收到推送下来的通知的ID: $id")
                }
                "cn.jpush.android.intent.NOTIFICATION_OPENED" -> {
                    LogUtil.d(TAG, "用户点击打开了通知")
                }
                "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK" -> {
                    val extras = getString("cn.jpush.android.EXTRA")
                    LogUtil.d(TAG, "用户收到到RICH PUSH CALLBACK: $extras")
                }
                "cn.jpush.android.intent.CONNECTION" -> {
                    // The flag defaults to false if the key is absent.
                    val connected = getBoolean("cn.jpush.android.CONNECTION_CHANGE", false)
                    LogUtil.d(TAG, "${intent.action} connected state change to $connected")
                }
                else -> {
                    LogUtil.d(TAG, "Unhandled intent - ${intent.action}")
                }
            }
        }
    }

    /**
     * Builds a dump in which each key/value pair starts on a new line. The notification id is read
     * as an Int and the connection flag as a Boolean, and the extra JSON is expanded into one line
     * per JSON key; every other key uses the untyped Bundle.get.
     */
    private fun printBundle(bundle: Bundle): String {
        val sb = StringBuilder()
        bundle.keySet().forEach {
            when (it) {
                "cn.jpush.android.NOTIFICATION_ID" -> {
                    sb.append("\nkey:$it, value:${bundle.getInt(it)}")
                }
                "cn.jpush.android.CONNECTION_CHANGE" -> {
                    sb.append("\nkey:$it, value:${bundle.getBoolean(it)}")
                }
                "cn.jpush.android.EXTRA" -> {
                    val bundleData: String? = bundle.getString("cn.jpush.android.EXTRA")
                    if (TextUtils.isEmpty(bundleData)) {
                        LogUtil.d(TAG, "This message has no Extra data")
                        // This skips only the current key, and the remaining bundle keys are still
                        // printed.
                        return@forEach
                    }
                    try {
                        // For example, an extra of {"a":"1"} appends "key:cn.jpush.android.EXTRA,
                        // value: [a - 1]".
                        val json = JSONObject(bundle.getString("cn.jpush.android.EXTRA"))
                        val keys = json.keys()

                        while (keys.hasNext()) {
                            val myKey = keys.next()
                            sb.append("\nkey:$it, value: [$myKey - ${json.optString(myKey)}]")
                        }
                    } catch (e: JSONException) {
                        LogUtil.d(TAG, "Get message extra JSON error!")
                    }
                }
                else -> {
                    sb.append("\nkey:$it, value:${bundle.get(it)}")
                }
            }
        }
        return sb.toString()
    }

}
