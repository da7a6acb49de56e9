package com.zenledor.android.mm.business.mvp.model.bean

data class NewsContentData(
    val content: String
)
