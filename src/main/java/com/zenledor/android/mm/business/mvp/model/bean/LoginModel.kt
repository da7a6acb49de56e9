package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 登录返回的信息
 */
data class LoginModel(
        val user: User?,
        val token: String = "",
        val fresh: Boolean = false,
        val packet: Float? = 0f
)
