/*
 * Immutable holder of five integer timing values, with no range checks.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class Timing(
		val duration: Int,
		val initial: Int,
		val interact: Int,
		val interval: Int,
		val multiple: Int
)
