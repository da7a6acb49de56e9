/*
 * Immutable record pairing cpaAll and cplAll with their finished counts, plus a state flag.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class OneInfo(
        val cpaAll: Int,
        val cpaFinish: Int,
        val cplAll: Int,
        val cplFinish: Int,
        val state: Boolean
)
