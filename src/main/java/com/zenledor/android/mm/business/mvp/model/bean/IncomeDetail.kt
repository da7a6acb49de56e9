/*
 * Holds one income record, and every field has a default, so a no-argument construction gives zero
 * numbers and empty texts.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class IncomeDetail(
        val amount: Double = 0.0,      // 金额
        val created: Int = 0,              // 时间
        val currency: Int = 0,             // 币种
        val incomeDate: String = "",    // 时间
        val incomeName: String = ""     // 描述
)
