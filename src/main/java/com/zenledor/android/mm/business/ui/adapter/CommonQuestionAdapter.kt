/*
 * Shows a list of common questions whose answers fold under their titles. init registers two view
 * types, title and content. convert sends each row to the handler for its view type, and a handler
 * binds the row only when the item has the matching bean class. Tapping a title calls the
 * library's expand or collapse at that row's position, which shows or hides its content rows, and
 * the arrow on the title reflects the current state.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.text.Html
import android.widget.TextView
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.QuestionContent
import com.zenledor.android.mm.business.mvp.model.bean.QuestionTitle

class CommonQuestionAdapter : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(mutableListOf()) {
    companion object {
        const val ITEM_TYPE_TITLE = 1
        const val ITEM_TYPE_CONTENT = 2

        val LAYOUT_TITLE = R.layout.layout_question_title
        val LAYOUT_CONTENT = R.layout.layout_question_content
    }

    init {
        addItemType(ITEM_TYPE_TITLE, LAYOUT_TITLE)
        addItemType(ITEM_TYPE_CONTENT, LAYOUT_CONTENT)
    }

    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            ITEM_TYPE_TITLE -> handleTitle(helper, item)
            ITEM_TYPE_CONTENT -> handleContent(helper, item)
        }
    }

    private fun handleContent(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (item is QuestionContent) {
            // The answer text is parsed as HTML, so its markup shows as formatting.
            helper?.setText(R.id.tv_content, Html.fromHtml(item.content))
        }
    }

    private fun handleTitle(helper: BaseViewHolder?, item: MultiItemEntity?) {
        if (item is QuestionTitle) {
            val textView = helper!!.getView<TextView>(R.id.tv_title)
            textView.text = item.title
            // The arrow sits on the end side and points up while expanded, down while collapsed.
            textView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null, null,
                    CommonApp.context.resources.getDrawable(
                            if (item.isExpanded)
                                R.drawable.turn_up_arrow
                            else
                                R.drawable.turn_bottom_arrow
                    ),
                    null
            )
            helper.itemView.setOnClickListener {
                if (item.isExpanded) {
                    // The position is read when the row is tapped, not when it is bound, so it
                    // follows rows that moved after earlier expands or collapses.
                    collapse(helper.layoutPosition)
                } else {
                    expand(helper.layoutPosition)
                }
            }
        }
    }
}
