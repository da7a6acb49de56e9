/*
 * Supplies the web addresses loaded into the home/mine and hall/welfare ad frames, and reports an
 * ad record to the backend. Each address getter reads a static config list on AdLoader. When that
 * list is empty it returns a fixed address straight away; otherwise it first asks
 * AdConfig.getThisLoadAdConfig to pick a config from the list. uploadTaskInfo builds a signed JSON
 * body on the io scheduler and posts it through Api.apiService.commonClick, ignoring both the
 * response and any error.
 */
package com.zenledor.android.mm.business.utils

import com.google.gson.JsonObject
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

object AdUtil {

    /**
     * 首页、我的广告地址
     */
    val homeAndMineFrameFrameUrl: String get() {
        val adFrameUrl: String
        // Because this is a getter, the list is read again on every access, so entries AdLoader
        // adds later are seen on the next read.
        if (AdLoader.sMainFrameAdConfigList.isEmpty()) {
            adFrameUrl =
                "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_MAIN_FRAME_AD_SPACE_KEY&from=H5&1=1"
        } else {
            val adConfig = AdConfig.getThisLoadAdConfig(AdLoader.sMainFrameAdConfigList)
            adConfig.brand
            adFrameUrl =
                "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_MAIN_FRAME_AD_SPACE_KEY&from=H5&1=1"
        }
        return adFrameUrl
    }

    /**
     * 大厅、福利广告地址
     */
    fun getHallAndWelfareFrameFrameUrl(): String {
        val adFrameUrl: String
        // The hall list is read on every call, so a list AdLoader fills later is seen the next
        // time this runs.
        if (AdLoader.sHallFrameAdConfigList.isEmpty()) {
            adFrameUrl =
                "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HALL_FRAME_AD_SPACE_KEY&from=H5&1=1"
        } else {
            val adConfig = AdConfig.getThisLoadAdConfig(AdLoader.sHallFrameAdConfigList)
            adConfig.brand
            adFrameUrl =
                "https://interaction.clotfun.online/gameHtml?appkey=YOUR_APP_KEY&adSpaceKey=YOUR_HALL_FRAME_AD_SPACE_KEY&from=H5&1=1"
        }
        return adFrameUrl
    }


    /**
     *  统计广告点击数
     */
    fun uploadTaskInfo(
        source: Int, recordType: String,
        status: Int, adid: String, adname: String
    ) {
        // subscribeOn(Schedulers.io()) runs this block off the main thread, including
        // DeviceUtil.getImei. It emits one body and never calls onComplete.
        Observable.create<RequestBody> { emitter ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("source", source)
            jsonObject.addProperty("recordType", recordType)
            jsonObject.addProperty("status", status)
            jsonObject.addProperty("adid", adid)
            jsonObject.addProperty("adname", adname)
            jsonObject.addProperty("imei", DeviceUtil.getImei())
            // addSignParameter is given the object after all six fields are set, so any field
            // added below this call is not there when it runs.
            NetworkUtil.addSignParameter(jsonObject)

            val requestBody = NetworkUtil.generateRequestBodyByJson(jsonObject.toString())
            emitter.onNext(requestBody)
        }.flatMap { requestBody: RequestBody -> Api.apiService.commonClick(requestBody) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}) {}

    }
}
