/*
 * Fills a sectioned list of app check-in entries. Header rows show a date and the summed check-in
 * reward in yuan. Item rows show the app's icon, name, description and task price, all taken from
 * the entry's nested appTaskInfo. BaseSectionQuickAdapter picks the layout and calls convertHead
 * for headers and convert for items.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.chad.library.adapter.base.BaseSectionQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
import android.widget.ImageView

class AppsCheckInAdapter(data: MutableList<AppsCheckInInfo>?)
    : BaseSectionQuickAdapter<AppsCheckInInfo, BaseViewHolder>(ITEM_LAYOUT_ITEM, ITEM_LAYOUT_DATE, data) {
    companion object {
        private val ITEM_LAYOUT_DATE = R.layout.layout_apps_check_in_date
        private val ITEM_LAYOUT_ITEM = R.layout.layout_apps_check_in_item
    }

    override fun convert(helper: BaseViewHolder?, item: AppsCheckInInfo?) {
        helper?.let {
            val appLogoUrl: String = item?.appTaskInfo?.appLogoUrl ?: ""
            val view = it.getView<ImageView>(R.id.iv_app_icon)
            ImageLoader.loadImage(appLogoUrl, view)
            it.setText(R.id.tv_app_name, item?.appTaskInfo?.appName)
            it.setText(R.id.tv_app_intro, item?.appTaskInfo?.description)
            // A missing task or price shows as 0元.
            it.setText(R.id.tv_task_money, "${item?.appTaskInfo?.price ?: 0}元")
        }
    }

    override fun convertHead(helper: BaseViewHolder?, item: AppsCheckInInfo?) {
        helper?.let {
            it.setText(R.id.tv_date, item?.header)
            it.setText(R.id.tv_reward_sum, "签到合计：${item?.rewardSum}元")
        }
    }
}
