package com.zenledor.android.mm.business.mvp.model.bean

data class Data2(
    val content: String
)
