/*
 * Renders one character cell per QuestionBean and shows its character as the cell text.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.QuestionBean

class IdiomQuestionAdapter : BaseQuickAdapter<QuestionBean, BaseViewHolder>(R.layout.layout_idiom_question) {

    override fun convert(helper: BaseViewHolder?, item: QuestionBean) {
        val tvQuestion = helper?.getView<TextView>(R.id.tv_question)
        // Cells that are question slots or already hold a character get the question background,
        // and all others get plain white. Both branches set a background so a reused holder never
        // keeps the previous cell's look.
        if (item.isQuestion || item.character != "") {
            tvQuestion?.setBackgroundResource(R.drawable.idiom_qustion_bg)
        } else {
            tvQuestion?.setBackgroundColor(mContext.resources.getColor(R.color.color_ffffff))
        }
        tvQuestion?.text = item.character
    }
}
