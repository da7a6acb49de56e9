/*
 * Describes one scratch card; implementing Serializable lets Java serialization write it whole.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class Scratch(
        val icon: String,
        val id: Int,
        val money: Int,
        val guide: Boolean
): Serializable
