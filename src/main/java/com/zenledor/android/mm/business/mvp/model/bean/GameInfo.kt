package com.zenledor.android.mm.business.mvp.model.bean

/**
 * items and list both hold GameItem entries but are separate lists.
 */
data class GameInfo(
    val current_timestamp: Long,
    val info: String,
    val items: List<GameItem>,
    val list: List<GameItem>,
    val msg: String,
    val status: Int
)
