/*
 * Immutable, serializable record of one news item; content is typed Any, so any payload shape is
 * accepted, and times are stored as Long values.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import java.io.Serializable

data class NewsEntity(
        val category: String,
        val content: Any,
        val domain: String,
        val flag: Int,
        val gathertime: Long,
        val id: String,
        val imageList: List<String>,
        val platform: Int,
        val publishTime: Long,
        val share_url: String,
        val title: String,
        val type: Int,
        val url: String
) : Serializable
