package com.zenledor.android.mm.business.mvp.model.bean

/**
 *
 * 签到任务
 *
 */
data class SignTaskBean(
        val currency: Int,
        val finish: Int,
        val name: String,
        val reward: Int,
        val taskId: Int,
        val total: Int,
        val achieve: Boolean,
        val countdown : Int
)
