/*
 * Binds each income record to a row with its source name, date and amount, and skips null items.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.IncomeDetail

/**
 * Description : 收益明细列表适配器
 */
class IncomeDetailAdapter : BaseQuickAdapter<IncomeDetail, BaseViewHolder>(R.layout.layout_income_detail_item) {

    override fun convert(helper: BaseViewHolder?, item: IncomeDetail?) {
        item?.let {
            helper?.setText(R.id.tv_income_source, item.incomeName)
                    ?.setText(R.id.tv_income_time, item.incomeDate)
                    ?.setText(R.id.tv_income_amount, item.amount.toString() + (if (item.currency == 0) "元" else "金币"))
        }
    }
}
