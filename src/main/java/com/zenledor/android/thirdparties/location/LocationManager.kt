/*
 * Requests the device's location through the Tencent location SDK and reports it once, as a
 * "province,city" string, to a single LocateSuccessListener. createLocation stores the listener
 * and registers this object for updates. The first onLocationChanged then unregisters, clears the
 * stored listener and delivers the result, so each request gets one answer. If registration fails,
 * the caller receives an empty string at once.
 */
package com.zenledor.android.thirdparties.location

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil

object LocationManager : TencentLocationListener {

    /**
     * Holds the listener of the pending request; a later createLocation call replaces it.
     */
    private var successListener: LocateSuccessListener? = null

    fun createLocation(listener: LocateSuccessListener) {
        successListener = listener
        //创建定位请求
        val request = TencentLocationRequest.create()
        //设置请求级别
        request.requestLevel = 3
        var status = ""
        var code =
            TencentLocationManager.getInstance(CommonApp.context).requestLocationUpdates(request, this)
        when (code) {
            0 -> status = "定位请求注册成功"
            1 -> status = "定位请求注册失败：设备缺少使用腾讯定位SDK需要的基本条件"
            2 -> status = "定位请求注册失败：配置的 Key 不正确"
            3 -> status = "定位请求注册失败：自动加载libtencentloc.so失败"
        }
        LogUtil.i(status)
        // A nonzero code is treated as failure, so the listener is dropped and answered right away
        // with an empty result.
        if (code != 0) {
            successListener = null
            listener.onSuccess("")
        }
    }

    private fun removeLocation() {
        TencentLocationManager.getInstance(CommonApp.context).removeUpdates(this)
    }

    /**
     * 位置变化时的回调
     */
    override fun onLocationChanged(
        tencentLocation: TencentLocation,
        errorCode: Int,
        errorMsg: String
    ) {
        LogUtil.i("location result : $errorCode, $errorMsg")
        val result = when (errorCode) {
            TencentLocation.ERROR_OK -> {
                "${tencentLocation.province},${tencentLocation.city}"
            }
            else -> ""
        }
        removeLocation()
        // The field is cleared before the call, so a further location callback finds no listener
        // and cannot answer twice.
        val listener = successListener
        successListener = null
        listener?.onSuccess(result)
    }

    override fun onStatusUpdate(name: String, statusCode: Int, statusDesc: String) {
        LogUtil.i("location status update: $name, $statusCode, $statusDesc")
    }
}
