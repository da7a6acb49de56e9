/*
 * Shows each answer string from the list as the text of one answer cell; the adapter adds no
 * formatting and no click handling.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R

class IdiomAnswerAdapter : BaseQuickAdapter<String, BaseViewHolder>(R.layout.layout_idiom_answer) {

    override fun convert(helper: BaseViewHolder?, item: String) {
        helper?.apply {
            setText(R.id.tv_answer, item)
        }
    }
}
