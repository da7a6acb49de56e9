/*
 * Holds one income entry, and every field has a default, so it can be built with no arguments.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class ApprenticeIncome(
        val currency: String = "",
        val amount: Float = 0f,
        val incomeName: String = "",
        val incomeDate: String = "",
        val created: Long = 0
)
