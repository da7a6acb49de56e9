package com.zenledor.android.mm.business.mvp.model.bean

/**
 * Every field has a default, so an instance can be built with no arguments.
 */
data class CommonQuestion(var weight: Int = 0, var title: String = "", var content: String = "")
