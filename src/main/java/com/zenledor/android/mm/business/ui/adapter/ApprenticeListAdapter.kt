/*
 * Binds each apprentice income entry to a row that shows the amount after a ￥ sign, the income
 * name and the date.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.ApprenticeIncome

class ApprenticeListAdapter : BaseQuickAdapter<ApprenticeIncome, BaseViewHolder>(R.layout.layout_apprentice_item) {
    override fun convert(helper: BaseViewHolder?, item: ApprenticeIncome?) {
        helper?.apply {
            setText(R.id.tv_apprentice_income, "￥${item?.amount}")
            // A null item or field shows as the text null, because toString is called on the
            // nullable result.
            setText(R.id.tv_apprentice_name, item?.incomeName.toString())
            setText(R.id.tv_apprentice_time, item?.incomeDate.toString())
        }
    }

}
