/*
 * Builds the JSON body for the device login call, which TokenManager.refreshToken posts. The body
 * holds device, network, app and channel fields, an optional push registration id and a timestamp
 * in seconds, and is then signed and turned into an OkHttp RequestBody.
 */
package com.zenledor.android.mm.business.net

import android.annotation.SuppressLint
import android.text.TextUtils
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonObject
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import okhttp3.RequestBody

object RequestUtil {
    /**
     * 生成登录数据和通用参数
     */
    @SuppressLint("MissingPermission")
    fun generateLoginRequestBody(): RequestBody {
        val jsonObject = JsonObject()
        jsonObject.addProperty("imei", DeviceUtil.getImei())
        jsonObject.addProperty("innerIp", NetworkUtils.getIPAddress(true))
        jsonObject.addProperty("version", AppUtils.getAppVersionName())
        jsonObject.addProperty("net", NetworkUtil.getNetworkType())
        jsonObject.addProperty("channel", CommonApp.getChannel())
        // registrationId is added only when a non-empty value is stored. Otherwise the key is left
        // out of the JSON entirely.
        if (!TextUtils.isEmpty(SharedPreUtil.getString("key_jp_registrationId"))) {
            jsonObject.addProperty("registrationId", SharedPreUtil.getString("key_jp_registrationId"))
        }
        // Integer division turns milliseconds into whole seconds, so 12,345 ms becomes 12.
        jsonObject.addProperty("timestamp", System.currentTimeMillis() / 1000)
        // This runs after every field is set, so a field added below this line would not be on the
        // object when addSignParameter sees it.
        NetworkUtil.addSignParameter(jsonObject)
        return NetworkUtil.generateRequestBodyByJson(jsonObject.toString())
    }


}
