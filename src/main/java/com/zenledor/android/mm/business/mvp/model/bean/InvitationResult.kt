/*
 * Holds invitation totals; all three fields default to zero when not given.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class InvitationResult(
        val totalIncome: Double = 0.0,      // 邀请所获总额
        val moneyIncome: Double = 0.0,      // 现金折算
        val quantity: Int = 0          // 邀请好友人数
)
