/*
 * Child row of an expandable list with a fixed item type of 2; content defaults to an empty
 * string.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class QuestionContent(
         val content: String = ""
) : MultiItemEntity {
    override fun getItemType(): Int {
        return 2
    }
}
