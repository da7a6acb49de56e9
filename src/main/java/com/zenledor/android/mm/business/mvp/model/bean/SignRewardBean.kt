package com.zenledor.android.mm.business.mvp.model.bean

/**
 *
 * 签到成功
 *
 */
data class SignRewardBean(
        val gold: Int
)
