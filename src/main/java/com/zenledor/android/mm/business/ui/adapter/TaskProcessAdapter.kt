/*
 * Renders a task's process as a mixed list of step headers, step descriptions and a button row,
 * with the layout chosen by each entity's item type. convert dispatches on the holder's view type
 * and binds a row only when the entity has the matching class. Step rows fill in the number,
 * title, divider and reward. Description rows hide empty texts and shift the reminder down when no
 * description is shown.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.TaskStep
import com.zenledor.android.mm.business.mvp.model.bean.TaskStepDesc

class TaskProcessAdapter(data: MutableList<MultiItemEntity>?) : BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder>(data) {

    /**
     * 使用 [addItemType] 关联 viewType 和布局
     */
    init {
        // These must be registered before rows are created; an entity reporting any other type has
        // no layout here.
        addItemType(ITEM_TYPE_STEP, ITEM_LAYOUT_STEP)
        addItemType(ITEM_TYPE_STEP_DESC, ITEM_LAYOUT_STEP_DESC)
        addItemType(ITEM_TYPE_SINGLE_BUTTON, ITEM_LAYOUT_SINGLE_BUTTON)
    }


    override fun convert(helper: BaseViewHolder?, item: MultiItemEntity?) {
        when (helper?.itemViewType) {
            ITEM_TYPE_STEP -> {
                // If the entity's class does not match its view type, the row is left unbound.
                if (item is TaskStep) {
                    // setGone shows the divider when showLine is true and removes it otherwise; a
                    // stepPrice of 12 shows ￥12, and an empty one clears the text.
                    helper.setText(R.id.tv_step, item.step.toString())
                        .setText(R.id.tv_task_step_title, item.stepTitle)
                        .setGone(R.id.divider, item.showLine)
                        .setText(R.id.tv_step_reward, if (item.stepPrice.isNotEmpty()) "￥" + item.stepPrice else "")
                }
            }
            ITEM_TYPE_STEP_DESC -> {
                handleTaskStepDesc(item, helper)
            }
            // The button row binds no data.
            ITEM_TYPE_SINGLE_BUTTON -> {

            }
        }
    }

    /** 处理步骤说明条目 */
    private fun handleTaskStepDesc(item: MultiItemEntity?, helper: BaseViewHolder) {
        if (item is TaskStepDesc) {
            // Unlike step rows, the divider keeps its space and only turns transparent when
            // showLine is false.
            helper.setText(R.id.tv_step_title,item.stepDesc)
                .setGone(R.id.tv_step_title, item.stepDesc.isNotEmpty())
                .setText(R.id.tv_task_reminder, item.stepReminder)
                .setGone(R.id.tv_task_reminder, item.stepReminder.isNotEmpty())
                .setBackgroundColor(R.id.divider, CommonApp.context.resources.getColor(if (item.showLine) R.color.color_333333 else android.R.color.transparent))
            var tv_task_reminder: TextView = helper.getView<TextView>(R.id.tv_task_reminder)
            // The cast requires the reminder's parent to be a LinearLayout.
            val params = tv_task_reminder.layoutParams as LinearLayout.LayoutParams
            // With no description shown, the reminder gets a 10dp top gap. The margin is written
            // in both cases because recycled views keep the previous value.
            params.topMargin = if (item.stepDesc.isEmpty()) ConvertUtils.dp2px(10f) else 0
            tv_task_reminder.layoutParams = params
        }
    }

    companion object {
        const val ITEM_TYPE_STEP = 0
        const val ITEM_TYPE_STEP_DESC = 1
        const val ITEM_TYPE_SINGLE_BUTTON = 2

        private val ITEM_LAYOUT_STEP = R.layout.layout_task_process_step
        private val ITEM_LAYOUT_STEP_DESC = R.layout.layout_task_process_step_desc
        private val ITEM_LAYOUT_SINGLE_BUTTON = R.layout.layout_task_process_single_button

    }

}
