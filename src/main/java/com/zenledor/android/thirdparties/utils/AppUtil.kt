/*
 * Reports whether WeChat is installed, asking the WeChat SDK first and checking the package name
 * second, and shows a toast when neither finds it.
 */
package com.zenledor.android.thirdparties.utils

import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.ToastUtils
import com.tencent.mm.opensdk.openapi.IWXAPI
import com.tencent.mm.opensdk.openapi.WXAPIFactory
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.thirdparties.R
import timber.log.Timber

object AppUtil {

    /**
     * Created once, on first use, from the app context and the wechat_app_id string.
     */
    private val api: IWXAPI by lazy {
        WXAPIFactory.createWXAPI(CommonApp.context, CommonApp.context.getString(R.string.wechat_app_id))
    }

    fun isWeChatAppInstalled(): Boolean {
        if (api.isWXAppInstalled) {
            Timber.i("微信已安装")
            return true
        }

        // 微信 SDK 未检测到时再按包名检查
        if (AppUtils.isAppInstalled("com.tencent.mm")) {
            Timber.i("微信已安装")
            return true
        }

        Timber.i("微信未安装")
        ToastUtils.showShort("设备未安装微信")
        return false
    }
}
