/*
 * Holds the profile and OAuth token fields returned by a WeChat login as mutable strings. Every
 * field defaults to empty, so an instance can also be built with no arguments. The secondary
 * constructor fills that blank instance from an AuthUserInfo.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

/**
 * 微信登录后的用户信息
 */
data class WeChatInfo(
        var openid: String = "",
        var name: String = "",
        var gender: String = "",
        var profileImageUrl: String = "",
        var unionid: String = "",
        var uid: String = "",
        var screenName: String = "",
        var city: String = "",
        var province: String = "",
        var country: String = "",
        var language: String = "",
        var iconurl: String = "",
        var accessToken: String = "",
        var refreshToken: String = "",
        var expiration: String = "") {

    /**
     * Delegates to the all-default primary constructor, so every property starts empty before the
     * assignments below replace it.
     */
    constructor(userInfo: AuthUserInfo) : this() {
        openid = userInfo.openId
        // Names differ between the two types: nickName feeds name, and avatarUrl feeds
        // profileImageUrl.
        name = userInfo.nickName
        gender = userInfo.gender
        profileImageUrl = userInfo.avatarUrl
        unionid = userInfo.unionid
        uid = userInfo.uid
        screenName = userInfo.screenName
        city = userInfo.city
        province = userInfo.province
        country = userInfo.country
        iconurl = userInfo.iconurl
        language = userInfo.language
        accessToken = userInfo.accessToken
        refreshToken = userInfo.refreshToken
        expiration = userInfo.expiration
    }
}
