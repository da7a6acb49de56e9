/*
 * Shows a two-level list where title rows expand and collapse to reveal their description rows.
 * The constructor registers a layout for each view type, and convert sends every bound holder to
 * the title or description handler by that type. Title rows draw an arrow from the item's expanded
 * flag and call the base adapter's expand or collapse when tapped. Description rows only wire
 * their action button to a toast.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskDesc
import com.zenledor.android.mm.business.mvp.model.bean.DailyTaskTitle

class DailyTaskAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * The type keys 0 and 1 are the values items must report as their item type to get the
     * matching layout registered below.
     */
    companion object {
        const val ITEM_TYPE_TASK_TITLE = 0
        const val ITEM_TYPE_TASK_DESC = 1
        private val ITEM_LAYOUT_TASK_TITLE = R.layout.layout_daily_task_title
        private val ITEM_LAYOUT_TASK_DESC = R.layout.layout_daily_task_desc
    }

    init {
        addItemType(ITEM_TYPE_TASK_TITLE, ITEM_LAYOUT_TASK_TITLE)
        addItemType(ITEM_TYPE_TASK_DESC, ITEM_LAYOUT_TASK_DESC)
    }

    /**
     * A null holder gives a null view type, which matches no branch, so nothing is bound.
     */
    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when(helper?.itemViewType) {
            ITEM_TYPE_TASK_TITLE -> // 任务
                handleTaskTitle(helper, item)
            ITEM_TYPE_TASK_DESC ->
                handleTaskDesc(helper, item)
        }

    }

    private fun handleTaskTitle(helper: BaseViewHolder, item: MultiItemEntity?) {
        // An item of any other class in a title slot is left unbound, with no arrow and no click
        // listener.
        if (item is DailyTaskTitle) {
            helper.getView<ImageView>(R.id.iv_task_title_status).setImageResource(
                    if (item.isExpanded) R.drawable.turn_up_arrow else R.drawable.turn_bottom_arrow)

            // The position and the expanded state are read when the click happens, so a row
            // moved by another title's expansion still flips itself.
            helper.itemView.setOnClickListener {
                val position: Int = helper.adapterPosition
                if (item.isExpanded) {
                    collapse(position)
                } else {
                    expand(position)
                }
            }
        }
    }

    private fun handleTaskDesc(helper: BaseViewHolder, item: MultiItemEntity?) {
        if (item is DailyTaskDesc) {
            helper.getView<TextView>(R.id.tv_task_action).setOnClickListener {
                ToastUtil.showToast("exec...")
            }
        }
    }
}
