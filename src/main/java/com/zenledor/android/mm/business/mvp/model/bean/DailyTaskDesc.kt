package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class DailyTaskDesc : MultiItemEntity {

    /**
     * Type 1 marks description rows; DailyTaskTitle uses 0, so the two values must differ.
     */
    override fun getItemType() = 1
}
