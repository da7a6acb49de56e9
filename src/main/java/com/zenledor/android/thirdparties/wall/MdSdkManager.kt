/*
 * Wraps the ad SDK's AdManager in static calls that load task lists, open tasks and build signed
 * CPL URLs. Each list loader gives the SDK an adapter that maps its three outcomes (data, failure,
 * empty) to a success or failed call on the caller's listener. The two high-price task calls share
 * one screenshot listener type, and each call forwards only the callback it needs. Every call
 * looks up AdManager.getInstance again, and this class keeps no state of its own. The CPL URLs
 * sign a fixed query string with a key chosen by the environment flag, and loadMdCplList fetches
 * the API variant synchronously.
 */
package com.zenledor.android.thirdparties.wall

import android.annotation.SuppressLint
import android.app.Activity
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.drabevia.sdk.mdsdk.AdManager
import com.drabevia.sdk.mdsdk.AppDownloadListener
import com.drabevia.sdk.mdsdk.GetAdListListener
import com.drabevia.sdk.mdsdk.GetScreenShotAdListListener
import com.drabevia.sdk.mdsdk.RewardListener
import com.drabevia.sdk.mdsdk.common.AdData
import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.drabevia.sdk.mdsdk.model.ScreenShotResult
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.thirdparties.R
import java.io.IOException
import kotlin.jvm.JvmStatic
import okhttp3.Request

/**
 * The private constructor leaves only the companion's static members usable.
 */
class MdSdkManager private constructor() {

    companion object {

        /**
         * This is re-read on every access, so the id follows CommonConstants.isTestEnvironment at
         * call time. The same flag picks md_key or md_key_prod below, so the id and key always
         * come from the same environment.
         */
        private val mdCid: String
            get() = CommonApp.context.getString(if (CommonConstants.isTestEnvironment) R.string.md_cid else R.string.md_cid_prod)

        /**
         * The caller's cuid is passed through as given, and the environment flag chooses both the
         * id and key resources.
         */
        @JvmStatic
        internal fun init(activity: Activity, cuid: String) {
            AdManager.getInstance(activity).enableLog(true)
            AdManager.getInstance(activity.application).init(
                activity,
                mdCid,
                cuid,
                CommonApp.context.getString(if (CommonConstants.isTestEnvironment) R.string.md_key else R.string.md_key_prod)
            )
        }

        @JvmStatic
        internal fun onAppExit() {
            AdManager.getInstance(CommonApp.context).onAppExit()
        }

        @JvmStatic
        fun loadAdListAsync(activity: Activity, listener: OnMdAdListListener) {
            // The trailing 1 and 50 are passed straight to the SDK, and loadSignTaskList passes
            // the same pair.
            AdManager.getInstance(CommonApp.context).getAdListAsync(activity, object : GetAdListListener {
                // A null list is reported as failed("data is null"), so success never receives
                // null.
                override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                    if (data != null) {
                        listener.success(data)
                    } else {
                        listener.failed("data is null")
                    }
                }

                // Of all the loaders, only this one also records an analytics event, tagged with
                // the md channel, on failure. Empty results are not recorded.
                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")

                    // 广告拉取失败时上报友盟事件
                    MobclickAgent.onEventObject(activity, "100604", mapOf("ad_channel" to "md"))
                }

                override fun onAdEmpty() {
                    listener.failed("onAdEmpty")
                }

            }, 1, 50)
        }

        @JvmStatic
        @Throws(IOException::class)
        fun loadMdCplList(): String {
            // This blocks the current thread, so call it off the main thread.
            val url = generateMdCplApiUrl()
            val request = Request.Builder().url(url).build()
            // An HTTP error status does not throw, and its body is returned as-is. A missing body
            // gives "" rather than null, and network failures surface as IOException from
            // execute().
            return RequestManager.okHttpClient.newCall(request).execute().body()?.string() ?: ""
        }

        /**
         * 生成 cpl 页面接口的 url
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun generateMdCplUrl(): String {
            // The millisecond timestamp is part of the signed params, so the keycode differs on
            // each call.
            val unixt = System.currentTimeMillis()

            // Only this prefix is hashed. osversion and phonemodel are appended afterwards and are
            // not covered by keycode, which is the lowercase md5 hex of (params + key).
            val params = "t=2&cid=$mdCid&cuid=uid&deviceid=${DeviceUtil.getImei()}&unixt=$unixt"

            return "https://ad.midongtech.com/cpl/?" +
                    params +
                    "&osversion=${DeviceUtils.getSDKVersionName()}" +
                    "&phonemodel=${DeviceUtils.getModel()}" +
                    "&keycode=" +
                    // 参数与 md_key 拼接后取 md5
                    EncryptUtils.encryptMD5ToString(
                        params + CommonApp.context.getString(if (CommonConstants.isTestEnvironment) R.string.md_key else R.string.md_key_prod)
                    ).lowercase()
        }

        /**
         * 生成 cpl 类型广告列表接口的 Url
         */
        @JvmStatic
        @SuppressLint("MissingPermission")
        fun generateMdCplApiUrl(): String {
            // The field order t, cid, cuid, deviceid, unixt matches generateMdCplUrl and must stay
            // identical to what is hashed. This variant adds no osversion or phonemodel.
            val unixt = System.currentTimeMillis()
            val sb = StringBuilder().apply {
                append("t=2")
                append("&cid=")
                append(mdCid)
                append("&cuid=")
                append("uid")
                append("&deviceid=")
                append(DeviceUtil.getImei())
                append("&unixt=")
                append(unixt)
            }

            // The hash is taken before keycode is appended, so the signature covers only the five
            // fields.
            val arr = EncryptUtils.encryptMD5ToString(
                sb.toString() + CommonApp.context.getString(if (CommonConstants.isTestEnvironment) R.string.md_key else R.string.md_key_prod)
            ).lowercase()

            // apply mutates the same builder, and string concatenation calls its toString, giving
            // the base URL + signed params + "&keycode=" + hash.
            return "https://ad.midongtech.com/api/ads/cpl/?" + sb.apply {
                append("&keycode=")
                append(arr)
            }
        }

        /**
         * 打开凡道内置 cpl 页面
         */
        @JvmStatic
        fun openCplPage(activity: Activity) {
            AdManager.getInstance(CommonApp.context).openCplActivity(activity)
        }

        /**
         * 获取凡道微信小程序任务列表
         */
        @JvmStatic
        fun loadWeChatTaskListAsync(activity: Activity, listener: OnMdAdListListener) {
            // This uses the same null/empty mapping as loadAdListAsync but records no analytics
            // event. The trailing 1 is the only difference from loadWeChatTaskSignAsync, which
            // passes 0.
            AdManager.getInstance(CommonApp.context).getWeChatTaskList(activity, object : GetAdListListener {
                override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                    if (data != null) {
                        listener.success(data)
                    } else {
                        listener.failed("data is null")
                    }
                }

                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")
                }

                override fun onAdEmpty() {
                    listener.failed("onAdEmpty")
                }

            }, 1)
        }

        /**
         * 获取凡道微信小程序任务列表（签到）
         */
        @JvmStatic
        fun loadWeChatTaskSignAsync(activity: Activity, listener: OnMdAdListListener) {
            // This is identical to loadWeChatTaskListAsync except for the trailing argument 0.
            AdManager.getInstance(CommonApp.context).getWeChatTaskList(activity, object : GetAdListListener {
                override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                    if (data != null) {
                        listener.success(data)
                    } else {
                        listener.failed("data is null")
                    }
                }

                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")
                }

                override fun onAdEmpty() {
                    listener.failed("onAdEmpty")
                }
            }, 0)
        }

        /**
         * 获取凡道高价任务列表
         */
        @JvmStatic
        fun loadHighTaskListAsync(activity: Activity, listener: OnMdHighTaskListListener) {
            // Only the list callback is forwarded. The result callback is consumed by
            // loadHighTaskResultAsync instead.
            AdManager.getInstance(activity).getShotScreenTask(activity, object : GetScreenShotAdListListener {
                override fun onLoadAdSuccess(list: List<ScreenShotBean>) {
                    listener.success(list as MutableList<ScreenShotBean>)
                }

                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")
                }

                override fun onLoadAdResultSuccess(result: ScreenShotResult) {
                    // ignore
                }
            })
        }

        @JvmStatic
        fun loadHighTaskResultAsync(activity: Activity, status: Int, listener: OnMdHighTaskListListener) {
            // Only the result callback is forwarded here. The list callback is ignored.
            AdManager.getInstance(activity).getShotScreenResult(activity, object : GetScreenShotAdListListener {
                override fun onLoadAdSuccess(list: List<ScreenShotBean>) {
                    // ignore
                }

                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")
                }

                override fun onLoadAdResultSuccess(result: ScreenShotResult) {
                    // status picks one bucket: 1 doing, 2 check, 3 complete, 4 not_pass. For
                    // example, status 3 delivers result.complete. Any other value returns early,
                    // so the listener gets neither success nor failure.
                    val resultData: MutableList<ScreenShotResultBean> = when (status) {
                        // 进行中
                        1 -> result.doing
                        // 审核中
                        2 -> result.check
                        // 已完成
                        3 -> result.complete
                        // 审核失败
                        4 -> result.not_pass
                        else -> return
                    }

                    listener.resultSuccess(resultData)
                }
            })
        }

        /**
         * 获取凡道签到活动
         */
        @JvmStatic
        fun loadSignTaskList(activity: Activity, listener: OnMdAdListListener) {
            // The sign-in list uses the same null/empty mapping and the same trailing 1, 50 as
            // loadAdListAsync, but records no analytics event.
            AdManager.getInstance(CommonApp.context).getSignListAsync(activity, object : GetAdListListener {
                override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                    if (data != null) {
                        listener.success(data)
                    } else {
                        listener.failed("data is null")
                    }
                }

                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")
                }

                override fun onAdEmpty() {
                    listener.failed("onAdEmpty")
                }

            }, 1, 50)
        }

        /**
         * 获取凡道应用商店任务列表
         */
        @JvmStatic
        fun loadMarketTaskAsync(activity: Activity, listener: OnMdAdListListener) {
            // Unlike the other list loaders, this call passes no trailing numeric arguments.
            AdManager.getInstance(CommonApp.context).getMarketTaskList(activity, object : GetAdListListener {
                override fun onLoadAdSuccess(data: MutableList<AdData>?) {
                    if (data != null) {
                        listener.success(data)
                    } else {
                        listener.failed("data is null")
                    }
                }

                override fun onLoadAdFailure() {
                    listener.failed("onLoadAdFailure")
                }

                override fun onAdEmpty() {
                    listener.failed("onAdEmpty")
                }

            })
        }

        /**
         * 打开指定的微信小程序
         */
        @JvmStatic
        fun jumpToWeChat(activity: Activity, adData: AdData) {
            AdManager.getInstance(CommonApp.context).openMiniProgram(activity, adData)
        }

        /**
         * 打开或下载指定的任务，类型 "3" 为 js 任务
         */
        @JvmStatic
        fun openOrDownloadApp(activity: Activity, adData: AdData, isSign: Int) {
            // Type "3" goes to openJsTask with its jsParamsBean. Every other type, including null,
            // goes to openOrDownLoadApps with isSign passed through unchanged.
            if (adData.type == "3") {
                AdManager.getInstance(CommonApp.context).openJsTask(activity, adData.jsParamsBean)
            } else {
                AdManager.getInstance(CommonApp.context).openOrDownLoadApps(activity, adData, isSign)
            }
        }

        /**
         * null is accepted and forwarded to the SDK as-is.
         */
        @JvmStatic
        fun setRewardListener(listener: RewardListener?) {
            AdManager.getInstance(CommonApp.context).setRewardListener(listener)
        }

        @JvmStatic
        fun setDownloadListener(listener: AppDownloadListener?) {
            // null is accepted and forwarded to the SDK as-is.
            AdManager.getInstance(CommonApp.context).setDownloadListener(listener)
        }
    }
}
