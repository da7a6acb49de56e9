/*
 * Holds one third-party login result filled in by LoginCallBack; each field defaults to an empty
 * string, never null.
 */
package com.zenledor.android.thirdparties.umeng.login

class AuthUserInfo {
    var openId = ""
    var nickName = ""
    var gender = ""
    var avatarUrl = ""
    //for wechat
    var unionid = ""
    var uid = ""
    var screenName = ""
    var city = ""
    var province = ""
    var country = ""
    var language = ""
    var iconurl = ""
    var accessToken = ""
    var refreshToken = ""
    var expiration = ""
}
