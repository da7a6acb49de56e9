/*
 * Expandable header row that holds QuestionContent children through AbstractExpandableItem; its
 * item type of 1 and level of 1 set it apart from the type-2 content rows.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.AbstractExpandableItem
import com.chad.library.adapter.base.entity.MultiItemEntity

class QuestionTitle(
        val title: String = ""
) : AbstractExpandableItem<QuestionContent>(), MultiItemEntity {
    override fun getItemType(): Int {
        return 1
    }

    override fun getLevel(): Int {
        return 1
    }
}
