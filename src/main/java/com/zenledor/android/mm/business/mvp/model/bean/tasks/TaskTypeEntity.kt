/*
 * List item that pairs a task type code and description with a coin count, defaulting to 0.
 */
package com.zenledor.android.mm.business.mvp.model.bean.tasks

import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity

class TaskTypeEntity(
        var taskType: String,
        var taskTypeDesc: String,
        var coins: Int = 0) : BaseMultiItemEntity(2, 0)
