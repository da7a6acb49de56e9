/*
 * Shows app task entries in one of three row layouts, chosen by the constructor's type: 1 for
 * search, 2 for WeChat, and any other value, null included, for the normal layout. layoutType
 * keeps the same choice, so convert formats the price to match, with ￥ before it for types 1 and 2
 * and 元 after it otherwise. Rows whose item is not an AppTaskInfo are left unbound.
 */
package com.zenledor.android.mm.business.ui.adapter

import com.blankj.utilcode.util.ConvertUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import android.widget.ImageView

class AppsTaskListAdapter(type: Int? = 0) : BaseQuickAdapter<BaseMultiItemEntity, BaseViewHolder>(
        when (type) {
            1 -> ITEM_LAYOUT_SEARCH
            2 -> ITEM_LAYOUT_WECHAT
            else -> ITEM_LAYOUT_NORMAL
        }) {
    // Mirrors the layout choice: 1 and 2 are kept, and any other value, such as null or 5, becomes
    // 0.
    private val layoutType: Int = when (type) {
        1, 2 -> type
        else -> 0
    }

    companion object {
        private val ITEM_LAYOUT_NORMAL = R.layout.layout_apps_task_normal_item
        private val ITEM_LAYOUT_SEARCH = R.layout.layout_apps_task_search_item
        private val ITEM_LAYOUT_WECHAT = R.layout.layout_apps_task_wechat_item
    }

    override fun convert(helper: BaseViewHolder?, item: BaseMultiItemEntity?) {
        if (item is AppTaskInfo) {
            val view = helper?.getView<ImageView>(R.id.iv_app_icon) as ImageView
            // The icon's corners are rounded with a 5 dp radius, converted to pixels for this
            // screen.
            ImageLoader.loadRoundImage(item.appLogoUrl, view, ConvertUtils.dp2px(5f))
            helper.setText(R.id.tv_app_name, item.appName)
                    .setText(R.id.tv_task_desc, item.description)
            when (layoutType) {
                2 -> {
                    helper.setText(R.id.tv_task_money, "￥" + item.price)
                }
                1 -> {
                    helper.setText(R.id.tv_task_money, "￥" + item.price)
                }
                0 -> {
                    helper.setText(R.id.tv_task_money, item.price.toString() + "元")
                }
            }
        }
    }
}
