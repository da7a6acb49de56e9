package com.zenledor.android.mm.business.utils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.Gson
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.DeviceTrackInfo
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

object TrackUtil {

    /**
     * 上传设备信息
     *
     * The charging state and the angle are read from BusinessConstants as ChargeReceiver and
     * SensorUtil left them. callback gets true only for a reply whose code is success, on the
     * main thread.
     */
    fun sendDeviceTrackInfo(province: String, callback: (Boolean) -> Unit) {
        Observable.create<RequestBody> { emitter ->
            val info = DeviceTrackInfo(
                imei = DeviceUtil.getImei(),
                location = province,
                appList = AppUtils.getAppsInfo().filter { !it.isSystem }.joinToString(",") { it.packageName },
                charging = if (BusinessConstants.isCharging) 1 else 0,
                net = NetworkUtil.getNetworkType(),
                innerIp = NetworkUtils.getIPAddress(true),
                angle = BusinessConstants.sDeviceRotationAngle
            )
            val jsonObject = Gson().toJsonTree(info).asJsonObject
            // appList is left out of the sign by NetworkUtil.
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }.map { requestBody -> Api.apiService.trackDeviceInfo(requestBody).execute() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                callback(response.isSuccessful && response.body()?.success() == true)
            }, {
                callback(false)
            })
    }
}
