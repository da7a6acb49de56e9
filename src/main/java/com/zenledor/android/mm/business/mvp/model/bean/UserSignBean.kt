/*
 * Immutable data class that carries amount, bonus and signing flags, with generated equality and
 * copy.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class UserSignBean(
    val amount: String,
    val bonus: Int,
    val oneApply: Boolean,
    val seventh: Double,
    val signTime: Int,
    val signed: Boolean,
    val todayBonus: Boolean
)
