/*
 * Lists submitted screenshot tasks with their review outcome. Each row shows the logo and app
 * name. apply_status then picks the description, status label, points text and colours for a
 * pending (0), approved (1) or failed (2) review.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.utils.DateUtil

class HighTaskResultListAdapter : BaseQuickAdapter<ScreenShotResultBean, BaseViewHolder>(R.layout.layout_high_task_result_item) {

    override fun convert(helper: BaseViewHolder?, item: ScreenShotResultBean?) {
        helper?.apply {
            ImageLoader.loadImage(item!!.logo, getView(R.id.iv_app_icon))
            setText(R.id.tv_app_name, item.appname)
            val tvStatus: TextView = getView(R.id.tv_status)
            val tvMoney: TextView = getView(R.id.tv_task_money)
            val tvDesc: TextView = getView<TextView>(R.id.tv_task_desc)

            // Only these three status values write the description, status and money views. Any
            // other value leaves them as the reused holder last set them.
            when (item.apply_status) {
                0 // 审核中
                -> {
                    // While a review is pending, the description is an expected finish date that
                    // DateUtil.convertHighTaskDate derives from the creation time, not the
                    // creation time itself.
                    tvDesc.text = "预计" + DateUtil.convertHighTaskDate(item.createtime) + "审核完成"
                    tvStatus.text = "审核中"
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_ff7040))
                    tvMoney.text = item.points.toString() + item.exdw
                    tvMoney.setTextColor(mContext.resources.getColor(R.color.color_ea3b40))
                }
                1 // 审核通过
                -> {
                    tvDesc.text = item.createtime
                    tvStatus.text = "审核通过"
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_50b074))
                    // Only approved rows get a plus sign. 10 points show as +10 followed by the
                    // exdw unit, while pending and failed rows show 10 without it.
                    tvMoney.text = "+" + item.points + item.exdw
                    tvMoney.setTextColor(mContext.resources.getColor(R.color.color_ea3b40))
                }
                2 // 审核失败
                -> {
                    tvDesc.text = item.createtime
                    // The failure label adds the item's bz text after the comma.
                    tvStatus.text = "审核失败，" + item.bz
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_999999))
                    tvMoney.text = item.points.toString() + item.exdw
                    tvMoney.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }
            }
        }
    }
}
