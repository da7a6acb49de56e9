package com.zenledor.android.mm.business.mvp.model.bean

/**
 * All fields have defaults, so a no-argument constructor also exists.
 */
data class WithdrawRecord(
    var applyType: Int = 0, // 类型
    var amount: Float = 0f, // 现金
    var state: Int = 0, // 状态
    var result: String = "", // 返回的文字
    var created: Long = 0 // 时间
)
