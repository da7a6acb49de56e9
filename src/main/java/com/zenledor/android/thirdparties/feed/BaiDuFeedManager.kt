/*
 * Builds a signed JSON request describing the device, network and paging, posts it to the feed
 * list endpoint on an IO thread, parses the reply with Gson and reports the result to an
 * OnBaiDuFeedListener on the main thread. The short loadFeedList passes an empty category list to
 * the full one. generateRequestBody runs inside the Observable, so its timestamp and device reads
 * happen at subscription time on the IO thread. The listener gets either success with the parsed
 * feed or failed with a message.
 */
package com.zenledor.android.thirdparties.feed

import android.annotation.SuppressLint
import android.support.annotation.IntRange
import android.text.TextUtils
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.blankj.utilcode.util.PhoneUtils
import com.blankj.utilcode.util.ScreenUtils
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.Request
import java.net.SocketTimeoutException

object BaiDuFeedManager {

    private const val BAIDU_FEED_HOST: String = "https://cpu-openapi.baidu.com"
    private const val BAIDU_FEED_LIST_URI: String = "$BAIDU_FEED_HOST/api/v2/data/list"
    private const val BAIDU_FEED_RELATED_URI: String = "$BAIDU_FEED_HOST/api/v2/data/related"
    private const val BAIDU_FEED_SECRET = "YOUR_BAIDU_FEED_SECRET"

    @SuppressLint("CheckResult")
    fun loadFeedList(
        @IntRange(from = 0L, to = 20L) pageSize: Int,
        @IntRange(from = 1L) pageIndex: Int,
        listener: OnBaiDuFeedListener
    ) {
        // An empty list still sends an empty "catIds" array rather than leaving the field out.
        loadFeedList(pageSize, pageIndex, emptyList(), listener)
    }

    @SuppressLint("CheckResult")
    fun loadFeedList(
        @IntRange(from = 0L, to = 20L) pageSize: Int,
        @IntRange(from = 1L) pageIndex: Int,
        catIDs: List<Int>,
        listener: OnBaiDuFeedListener
    ) {
        // 创建Observable，进行网络请求
        Observable.create(ObservableOnSubscribe<BaiDuFeed> { emitter ->
            // 请求数据
            val dataStr = generateRequestBody(pageSize, pageIndex, catIDs)
            val request = Request.Builder()
                .post(NetworkUtil.generateRequestBodyByJson(dataStr))
                .header("Content-Type", "application/json")
                .url(BAIDU_FEED_LIST_URI)
                .build()
            // execute() blocks, which is allowed only because subscribeOn moves this body to the
            // IO scheduler; a thrown IOException reaches the error consumer below.
            val response = RequestManager.getOkHttpClient().newCall(request).execute()
            // 解析返回的内容
            response.body()?.bytes()?.let {
                val bodyStr = String(it)
                LogUtil.i("news body bytes size: ${it.size}")
                // A Gson parse failure throws here and also ends in the error consumer; no
                // onComplete is emitted.
                emitter.onNext(Gson().fromJson(bodyStr, BaiDuFeed::class.java))
            } ?: emitter.onError(Throwable("exception..."))
        }).subscribeOn(Schedulers.io()) // 发射发生时机（发生在IO线程）
            .observeOn(AndroidSchedulers.mainThread()) // 订阅发生的时机（发生在主线程）
            .subscribe(
                Consumer { feed ->
                    if (feed.success()) {
                        listener.success(feed)
                    } else {
                        // 应用层异常
                        listener.failed(feed.message())
                    }
                },
                Consumer { throwable ->
                    if (throwable is SocketTimeoutException) {
                        // 网络连接超时，请稍后重试
                        listener.failed("请求超时，请稍后再试")
                    } else {
                        // A Throwable without a message yields an empty string, never null.
                        listener.failed(throwable.message ?: "")
                    }
                    LogUtil.e(throwable)
                })
    }

    @SuppressLint("MissingPermission")
    internal fun generateRequestBody(
        @IntRange(from = 0L, to = 20L) pageSize: Int,
        @IntRange(from = 1L) pageIndex: Int,
        catIDs: List<Int>
    ): String {
        // 1. 请求json对象
        val jsonObject = JsonObject()

        // The same value goes into the "timestamp" field and into the signature input, so they
        // always match.
        val timestamp = System.currentTimeMillis()
        jsonObject.addProperty("timestamp", timestamp)
        jsonObject.addProperty("appsid", "YOUR_APP_SID")

        // 2. data
        val dataObj = JsonObject()

        // 2.1 device
        val deviceObj = JsonObject()
        deviceObj.addProperty("deviceType", 1)
        deviceObj.addProperty("osType", 1)
        deviceObj.addProperty("osVersion", DeviceUtils.getSDKVersionName())
        deviceObj.addProperty("vendor", DeviceUtils.getManufacturer())
        deviceObj.addProperty("model", DeviceUtils.getModel())
        // 2.1.1 screen
        val screenObj = JsonObject()
        screenObj.addProperty("width", ScreenUtils.getScreenWidth())
        screenObj.addProperty("height", ScreenUtils.getScreenHeight())
        deviceObj.add("screenSize", screenObj)
        // 2.1.2 udid
        val udidObj = JsonObject()
        udidObj.addProperty("imei", DeviceUtil.getImei())
        udidObj.addProperty("imeiMd5", EncryptUtils.encryptMD5ToString(DeviceUtil.getImei()))
        udidObj.addProperty("androidId", DeviceUtils.getAndroidID())
        deviceObj.add("udid", udidObj)

        dataObj.add("device", deviceObj)

        // 2.2 network
        val networkObj = JsonObject()
        networkObj.addProperty("ipv4", CommonConstants.sOutNetIPAddress)
        val simOperator = PhoneUtils.getSimOperatorByMnc()
        // A null or empty operator name gives 99, the three recognised names give 1 to 3, and any
        // other name gives 199.
        val operatorType: Int = if (TextUtils.isEmpty(simOperator)) {
            99
        } else {
            when (simOperator) {
                "中国联通" -> 3
                "中国移动" -> 1
                "中国电信" -> 2
                else -> 199
            }
        }
        networkObj.addProperty("operatorType", operatorType)
        // Wi-Fi gives 100, 2G/3G/4G give their generation number, and every other type (ethernet,
        // unknown, none) gives 999.
        val connectionType: Int = when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> 100
            NetworkUtils.NetworkType.NETWORK_2G -> 2
            NetworkUtils.NetworkType.NETWORK_3G -> 3
            NetworkUtils.NetworkType.NETWORK_4G -> 4
            else -> 999
        }
        networkObj.addProperty("connectionType", connectionType)

        dataObj.add("network", networkObj)

        // 2.3 contentParams
        val contentParamsObj = JsonObject()
        contentParamsObj.addProperty("pageSize", pageSize)
        contentParamsObj.addProperty("pageIndex", pageIndex)
        // contentType 0 and adCount 3 are fixed for every request; only pageSize, pageIndex and
        // catIds vary.
        contentParamsObj.addProperty("contentType", 0)
        val catIdsArray = JsonArray()
        if (catIDs.isNotEmpty()) {
            for (element in catIDs) {
                catIdsArray.add(element)
            }
        }
        contentParamsObj.add("catIds", catIdsArray)
        contentParamsObj.addProperty("adCount", 3)

        dataObj.add("contentParams", contentParamsObj)

        jsonObject.add("data", dataObj)

        // Only the "data" object is signed; it is the same instance already added to the outer
        // object, so any change to it after this line would make the signature stop matching.
        val dataStr = dataObj.toString()
        // The input is timestamp, then secret, then data JSON, with no separators; for timestamp
        // 1000 the string starts with "1000" immediately followed by the secret.
        val sign = EncryptUtils.encryptMD5ToString("$timestamp$BAIDU_FEED_SECRET$dataStr").toLowerCase()
        jsonObject.addProperty("signature", sign)
        jsonObject.addProperty("token", BAIDU_FEED_SECRET)
        // The full object, including timestamp, appsid, data, signature and token, becomes the
        // POST body in loadFeedList.
        return jsonObject.toString()
    }

}
