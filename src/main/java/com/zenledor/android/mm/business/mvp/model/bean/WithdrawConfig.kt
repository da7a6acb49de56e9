/*
 * Describes one withdrawal option, whose payout channel is chosen by applyType.
 */
package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 提现选项对象
 */
data class WithdrawConfig(
        var id: Int,
        var fee: Float = 0f,
        var applyType: Int = 0, // 0 支付宝; 1 微信
        var amount: Float = 0f,
        var applyName: String = "微信",
        var applyNum: Int = 0,
        var description: String = "") {

    /**
     * Any applyType other than 0 or 1 makes both checks false.
     */
    fun isWeChatApply() = applyType == 1
    fun isAliPayApply() = applyType == 0

}
