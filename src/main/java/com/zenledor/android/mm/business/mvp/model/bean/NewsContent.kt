package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Wraps news data with a code and a message; no field has a default.
 */
data class NewsContent(
	val data: NewsContentData,
	val code: String,
	val message: String
)
