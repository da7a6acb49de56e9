package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 下一次金币领取剩余的时间
 */
data class GoldTime(
    val amount: Int,
    val interval: Int    // 金币领取时间间隔
)
