package com.zenledor.android.mm.business.mvp.model.bean

/**
 *
 * 刮刮卡详情
 *
 */
data class ScartchDetailBean(
        val pictures: String,
        val target: String,
        val times: Int,
        val golds: String
)
