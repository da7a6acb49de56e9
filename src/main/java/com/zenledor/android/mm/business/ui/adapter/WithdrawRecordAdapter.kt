/*
 * Binds one withdrawal record per row: the amount with 元, the formatted creation time, the result
 * text, a channel icon chosen by applyType, and a status text and colour chosen by state.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord
import com.zenledor.android.mm.business.utils.DateUtil

class WithdrawRecordAdapter : BaseQuickAdapter<WithdrawRecord, BaseViewHolder>(R.layout.layout_withdraw_record) {

    override fun convert(helper: BaseViewHolder?, item: WithdrawRecord?) {
        // A null record or holder leaves the row unbound.
        if (item == null || helper == null) return
        helper.setText(R.id.tv_price, "${item.amount}元")
        helper.setText(R.id.tv_time, DateUtil.convertSecondDate(item.created))
        helper.setText(R.id.tv_reason, item.result)
        // Only 0 and 1 set an icon; any other value keeps the icon the recycled view last showed.
        when (item.applyType) {
            0 -> {
                helper.setImageResource(R.id.image_icon, R.drawable.cash_list_zhifubao_icon)
            }
            1 -> {
                helper.setImageResource(R.id.image_icon, R.drawable.cash_list_wechat)
            }
        }
        // A state outside 0–2 keeps the previous result text and colour.
        when (item.state) {
            //提现的状态 0 审核中 1 成功 2 失败
            0 -> {
                helper.setText(R.id.tv_result, CommonApp.context.getString(R.string.under_review))
                helper.setTextColor(R.id.tv_result, CommonApp.context.resources.getColor(R.color.color_333333))
            }
            1 -> {
                helper.setText(R.id.tv_result, CommonApp.context.getString(R.string.withdraw_success))
                helper.setTextColor(R.id.tv_result, CommonApp.context.resources.getColor(R.color.color_64C268))
            }
            2 -> {
                helper.setText(R.id.tv_result, CommonApp.context.getString(R.string.withdraw_failed))
                helper.setTextColor(R.id.tv_result, CommonApp.context.resources.getColor(R.color.color_f54636))
            }
        }
    }
}
