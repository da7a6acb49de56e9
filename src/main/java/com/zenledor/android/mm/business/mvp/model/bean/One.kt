/*
 * Immutable record holding amount, total, state and the cpaAll and cplAll counts.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class One(
        val amount: Int,
        val cpaAll: Int,
        val cplAll: Int,
        val state: Boolean,
        val total: Int
)
