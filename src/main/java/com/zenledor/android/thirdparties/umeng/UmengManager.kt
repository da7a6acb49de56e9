/*
 * Sets up the Umeng analytics and social SDKs from the application context and passes Activity
 * lifecycle events on to analytics so page time can be measured. initSDK reads the app key and
 * WeChat credentials from string resources and the channel from CommonApp, and onResume and
 * onPause are meant to be called in pairs.
 */
package com.zenledor.android.thirdparties.umeng

import android.content.Context
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import com.umeng.socialize.PlatformConfig
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.thirdparties.R

object UmengManager {

    @JvmStatic
    fun initSDK() {
        UMConfigure.init(CommonApp.context, CommonApp.context.getString(R.string.umeng_app_key),
                CommonApp.channel, UMConfigure.DEVICE_TYPE_PHONE, "")//【友盟+】 Appkey

        //开启日志后，友盟 SDK 将把调试日志及运行信息打印到控制台上
        UMConfigure.setLogEnabled(false)
        //全局自动页面采集模式
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        //友盟关于微信登陆的参数配置
        PlatformConfig.setWeixin(CommonApp.context.getString(R.string.wechat_app_id),
                CommonApp.context.getString(R.string.wechat_app_secret))
    }

    /**
     * 统计Activity的页面跳转
     * 在Activity.onResume()函数中调用此方法，保证正确统计页面时长。
     */
    @JvmStatic
    fun onResume(context: Context) {
        MobclickAgent.onResume(context)
    }

    /**
     * Counterpart of onResume: call it from Activity.onPause so that each resumed page is closed
     * and its duration is recorded.
     */
    @JvmStatic
    fun onPause(context: Context) {
        MobclickAgent.onPause(context)
    }
}
