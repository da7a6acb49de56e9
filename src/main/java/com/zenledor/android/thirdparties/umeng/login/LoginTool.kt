/*
 * Starts and clears WeChat authorization through the Umeng share API, which is bound to the
 * application context. Both methods return silently when WeChat isn't installed, so the listener
 * gets no callback at all. Otherwise results arrive through the given UMAuthListener, such as a
 * LoginCallBack.
 */
package com.zenledor.android.thirdparties.umeng.login

import android.app.Activity
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.thirdparties.utils.AppUtil

object LoginTool {

    /**
     * 获取账号集成组件
     */
    private fun shareAPI(): UMShareAPI = UMShareAPI.get(CommonApp.context)

    /**
     * 微信登陆
     */
    fun loginWithWeChat(activity: Activity, listener: UMAuthListener) {
        if (!AppUtil.isWeChatAppInstalled())
            return
        shareAPI().getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, listener)
    }

    /**
     * 登出
     */
    fun logoutWithWeChat(activity: Activity, listener: UMAuthListener) {
        if (!AppUtil.isWeChatAppInstalled())
            return
        shareAPI().deleteOauth(activity, SHARE_MEDIA.WEIXIN, listener)
    }
}
