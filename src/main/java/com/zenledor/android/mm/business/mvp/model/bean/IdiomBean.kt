/*
 * Immutable data holder for one idiom puzzle level, pairing the puzzle's text fields with its
 * numeric identifiers.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class IdiomBean(
        val choice: String,         // 所有可选择的文字
        val deleted: Int,
        val id: Int,
        val matrix: String,         // 图中的文字
        val position: Int,          // 当前的级别 1 2 3 4 ...
        val target: String          // 设置的目标成语 多个音节
)
