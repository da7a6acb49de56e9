package com.zenledor.android.mm.business.mvp.model.bean

/**
 * 提交成语后的返回结果
 */
data class IdiomResultBean(
        val gold: Int,      // 奖励的金币数
        val state: Boolean, // 是否成功
        val times: Int      // 累计做错数
)
