package com.zenledor.android.mm.business.mvp.model.bean

/**
 *
 * 刮刮卡
 *
 */
data class ScartchBean(
        val remainTime: Int,
        val scratch: MutableList<Scratch>,
        val total: Int
)
