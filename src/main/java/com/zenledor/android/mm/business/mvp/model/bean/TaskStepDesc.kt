/*
 * Description row for a task step; the reminder defaults to an empty string.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *
 * 任务步骤说明
 *
 */
class TaskStepDesc(
        var stepDesc: String,
        var stepReminder: String = "",
        var showLine: Boolean = true// 显示线
) : MultiItemEntity {

    /**
     * Type 1 lets the adapter give this row a different layout from TaskStep's 0.
     */
    override fun getItemType(): Int = 1
}
