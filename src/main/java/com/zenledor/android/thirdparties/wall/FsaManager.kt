/*
 * Wraps the offer-wall SDK in static entry points, each of which fetches the SDK's manager
 * singleton with the application context from CommonApp. initFsaSDK must run before onAppLaunch,
 * and IntegralWallManager.onAppStart calls them in that order. The async loaders turn the SDK's
 * three data callbacks into either success or failed on OnAppLoadCallBack, with a message that
 * tells the failure cases apart. The sync loader reads the same slot as the async wall loader.
 * Listeners added with registerListener should be taken off again with removeListener.
 */
package com.zenledor.android.thirdparties.wall

import android.app.Activity
import android.app.Application
import android.content.Context

import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ResourceUtil
import com.zenledor.android.thirdparties.R

import fdg.ewa.wda.AdManager
import fdg.ewa.wda.os.df.AppSummaryDataInterface
import fdg.ewa.wda.os.df.AppSummaryObject
import fdg.ewa.wda.os.df.AppSummaryObjectList
import fdg.ewa.wda.os.df.DiyAppNotify
import fdg.ewa.wda.os.df.DiyOfferWallManager

/**
 * fsa管理类
 * 广告位
 * 广告墙广告位：3
 * 推荐广告位：6
 */
class FsaManager private constructor() {
    /**
     * With a private constructor, these companion functions are the class's only usable members.
     */
    companion object {

        /**
         * 初始化SDK，测试环境与正式环境使用不同的appId和secret
         */
        @JvmStatic
        internal fun initFsaSDK(app: Application) {
            // The same test-environment flag picks both the app id and the secret, so a test id is
            // never paired with a production secret.
            AdManager.getInstance(app)
                    .init(ResourceUtil.getString(if (CommonConstants.isTestEnvironment) R.string.fsa_app_id else R.string.fsa_app_id_prod),
                            ResourceUtil.getString(if (CommonConstants.isTestEnvironment) R.string.fsa_app_secret else R.string.fsa_app_secret_prod), true);
        }

        /**
         * 应用启动时调用
         */
        @JvmStatic
        internal fun onAppLaunch() {
            // This needs the SDK set up by initFsaSDK first.
            DiyOfferWallManager.getInstance(CommonApp.getContext()).onAppLaunch()
        }

        /**
         * 应用退出时调用
         */
        @JvmStatic
        internal fun onAppExit() {
            DiyOfferWallManager.getInstance(CommonApp.getContext()).onAppExit()
        }


        /**
         * 异步加载广告列表数据
         *
         * @param callBack
         */
        @JvmStatic
        fun loadOfferWallAdAppListAsync(callBack: OnAppLoadCallBack) {
            DiyOfferWallManager.getInstance(CommonApp.getContext())
                    .loadOfferWallAdList(3, 1, 30, object : AppSummaryDataInterface {
                        override fun onLoadAppSumDataSuccess(context: Context?, data: AppSummaryObjectList?) {
                            LogUtil.i("onLoadAppSumDataSuccess: ${data?.size}");
                            // A null list and an empty list both fail, but with different
                            // messages, so a caller always gets either at least one item or a
                            // reason.
                            if (data != null) {
                                if (data.isEmpty()) {
                                    callBack.failed("data failed: data list is empty")
                                } else {
                                    callBack.success(data)
                                }
                            } else {
                                callBack.failed("data failed: data is null")
                            }
                        }

                        // Failure without a code; callers get the bare "data failed" message.
                        override fun onLoadAppSumDataFailed() {
                            LogUtil.e("onLoadAppSumDataFailed");
                            callBack.failed("data failed")
                        }

                        override fun onLoadAppSumDataFailedWithErrorCode(errCode: Int) {
                            LogUtil.e("onLoadAppSumDataFailed: $errCode");
                            callBack.failed("data failed: $errCode")
                        }
                    })
        }

        /**
         * 加载推广广告列表（方案六）
         *
         * @param callBack
         */
        @JvmStatic
        fun loadExtraOfferWallAdAppListAsync(callBack: OnAppLoadCallBack) {
            DiyOfferWallManager.getInstance(CommonApp.getContext())
                    .loadOfferWallAdList(6, 1, 30, object : AppSummaryDataInterface {
                        override fun onLoadAppSumDataSuccess(context: Context?, data: AppSummaryObjectList?) {
                            LogUtil.i("onLoadAppSumDataSuccess: ${data?.size}");
                            // Unlike the wall loader, an empty list goes to success here, so
                            // callers must handle zero items themselves.
                            if (data != null) {
                                callBack.success(data)
                            } else {
                                callBack.failed("data failed: data is null")
                            }
                        }

                        override fun onLoadAppSumDataFailed() {
                            LogUtil.e("onLoadAppSumDataFailed");
                            callBack.failed("data failed")
                            // The analytics event is sent only on this codeless failure path; the
                            // error-code path below only logs and reports.
                            MobclickAgent.onEventObject(CommonApp.getContext(), "100604", mapOf("ad_channel" to "ym"))
                        }

                        override fun onLoadAppSumDataFailedWithErrorCode(errCode: Int) {
                            LogUtil.e("onLoadAppSumDataFailed: $errCode");
                            callBack.failed("data failed: $errCode")
                        }
                    })
        }


        /**
         * 同步加载
         *
         * @return 如果无法获取，返回null
         */
        @JvmStatic
        fun loadOfferWallAdAppListSync(): AppSummaryObjectList? {
            // Returns the SDK's result directly, with null when nothing is available; no empty
            // check is made, so callers must test for both null and an empty list.
            return DiyOfferWallManager.getInstance(CommonApp.getContext()).getOfferWallAdList(3, 1, 30)
        }

        /**
         * 打开或下载广告应用
         *
         * @param activity
         * @param obj
         */
        @JvmStatic
        fun openOrDownloadApp(activity: Activity, obj: AppSummaryObject) {
            // The manager is fetched with the application context, while the activity passed in is
            // handed to the SDK for the open or download.
            DiyOfferWallManager.getInstance(CommonApp.getContext()).openOrDownloadApp(activity, obj)
        }

        /**
         * 注册监听
         *
         * @param listener
         */
        @JvmStatic
        fun registerListener(listener: DiyAppNotify) {
            // Pair each registration with removeListener, passing the same listener instance.
            DiyOfferWallManager.getInstance(CommonApp.getContext()).registerListener(listener)
        }


        /**
         * 解绑监听
         *
         * @param listener
         */
        @JvmStatic
        fun removeListener(listener: DiyAppNotify) {
            DiyOfferWallManager.getInstance(CommonApp.getContext()).removeListener(listener)
        }

    }
}
