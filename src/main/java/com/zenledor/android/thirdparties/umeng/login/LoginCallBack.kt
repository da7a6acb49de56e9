/*
 * Adapts the Umeng auth listener to a single abstract complete(success, userInfo) callback, and
 * each listener event (data returned, no data, error or cancel) ends in one complete call. On
 * success the raw key-value map is logged with token keys masked, then copied into one lazily
 * created AuthUserInfo. That object is shared by every callback on the same instance, so fields
 * from an earlier login stay set until they are overwritten, and failure calls pass that same
 * object.
 */
package com.zenledor.android.thirdparties.umeng.login

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.zenledor.android.common.util.LogUtil

abstract class LoginCallBack : UMAuthListener {

    private val userInfo: AuthUserInfo by lazy { AuthUserInfo() }

    /**
     * @param platform 平台名称
     */
    override fun onStart(platform: SHARE_MEDIA?) {
        LogUtil.i("LoginCallBack", "onStart")
    }

    /**
     * @param platform 平台名称
     * @param action 行为序号，开发者用不上
     * @param data 用户资料返回
     */
    override fun onComplete(platform: SHARE_MEDIA?, action: Int, data: Map<String, String>?) {
        if (null != data) {
            LogUtil.i("LoginCallBack", "onComplete: ${data.size}")
            // token values are masked so they never reach the log
            data.map {
                LogUtil.i("LoginCallBack", "key: ${it.key}, value: ${
                    if (it.key.contains("token", ignoreCase = true)) "***" else it.value}")
            }

            userInfo.openId = data["openid"] ?: ""
            // Only the string "0" maps to 男; any other value, including a missing gender key,
            // gives 女.
            userInfo.gender = if ("0" == data["gender"]) "男" else "女"
            userInfo.avatarUrl = data["profile_image_url"] ?: ""
            userInfo.nickName = data["name"] ?: ""

            //for wechat
            userInfo.unionid = data["unionid"] ?: ""
            userInfo.screenName = data["screen_name"] ?: ""
            userInfo.city = data["city"] ?: ""
            // The token keys are looked up in camelCase while the other keys are lowercase or
            // snake_case, and a key that doesn't match exactly leaves its field empty.
            userInfo.accessToken = data["accessToken"] ?: ""
            userInfo.refreshToken = data["refreshToken"] ?: ""
            userInfo.province = data["province"] ?: ""
            userInfo.country = data["country"] ?: ""
            userInfo.iconurl = data["iconurl"] ?: ""
            userInfo.uid = data["uid"] ?: ""
            userInfo.expiration = data["expiration"] ?: ""
            userInfo.language = data["language"] ?: ""

            complete(true, userInfo)
        } else {
            // A null map counts as failure, and userInfo is passed on unchanged.
            complete(false, userInfo)
        }
    }

    /**
     * @param platform 平台名称
     * @param action 行为序号，开发者用不上
     * @param t 错误原因
     */
    override fun onError(platform: SHARE_MEDIA?, action: Int, t: Throwable?) {
        LogUtil.i("LoginCallBack", "onError: ${t?.message}")
        complete(false, userInfo)
    }

    /**
     * @param platform 平台名称
     * @param action 行为序号，开发者用不上
     */
    override fun onCancel(platform: SHARE_MEDIA?, action: Int) {
        LogUtil.i("LoginCallBack", "onCancel")
        complete(false, userInfo)
    }

    abstract fun complete(success: Boolean, userInfo: AuthUserInfo)
}
