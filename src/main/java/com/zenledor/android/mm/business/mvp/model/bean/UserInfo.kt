/*
 * Serializable daily totals for gold, money and crosswords, plus an optional User that defaults to
 * null.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class UserInfo(
		val todayGold: Int = 0,
		val todayMoney: Double = 0.0,
		val user: User? = null,
		val masterId: String = "",
		var todayCrossword: Int = 0
) : Serializable
