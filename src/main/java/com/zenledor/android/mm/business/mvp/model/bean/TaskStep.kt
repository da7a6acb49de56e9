/*
 * A step row for a multi-type list adapter; every field has a default, so it can be built empty.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 *
 * 任务步骤
 *
 */
class TaskStep(
        var step: Int = 0,
        var stepTitle: String = "",// 任务标题
        var showLine: Boolean = true,// 显示线
        var stepPrice: String = ""// 单价
) : MultiItemEntity {

    /**
     * Fixed type 0 keeps it apart from TaskStepDesc rows, which return 1.
     */
    override fun getItemType(): Int = 0
}
