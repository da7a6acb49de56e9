/*
 * Response envelope that pairs a Data payload with a code and a message string.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class NewsInfo(
        val `data`: Data,
        val code: String,
        val message: String
)
