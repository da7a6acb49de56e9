package com.zenledor.android.mm.business.mvp.model.bean

/**
 * count is stored apart from entityList and is never checked against its size.
 */
data class Data(
    val count: Int,
    val entityList: List<NewsEntity>
)
