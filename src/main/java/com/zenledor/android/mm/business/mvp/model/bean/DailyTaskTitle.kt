package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * Expandable header whose children are DailyTaskDesc rows, shown at level 1.
 */
class DailyTaskTitle : AbstractExpandableItem<DailyTaskDesc>(), MultiItemEntity {

    override fun getItemType() = 0

    override fun getLevel() = 1
}
