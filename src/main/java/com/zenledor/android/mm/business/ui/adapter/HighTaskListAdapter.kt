/*
 * Binds each screenshot task to a row with its logo, name, description, remaining quota as 剩余N份
 * and total price text, plus a status badge. The badge is shown only for status 0 (not yet
 * claimed, blue text) and status 1 (in progress, white text), and each of these has its own
 * background drawable.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.mm.business.R

class HighTaskListAdapter : BaseQuickAdapter<ScreenShotBean, BaseViewHolder>(R.layout.layout_high_task_item) {

    override fun convert(helper: BaseViewHolder?, item: ScreenShotBean?) {
        helper?.apply {
            ImageLoader.loadImage(item!!.logo, getView(R.id.iv_app_icon))
            setText(R.id.tv_app_name, item.name)
            setText(R.id.tv_task_desc, item.description)
            // A remain of 3 reads 剩余3份.
            setText(R.id.tv_task_limit_time, "剩余" + item.remain + "份")
            setText(R.id.tv_task_money, item.price_all_exdw)
            val tvStatus: TextView = getView<TextView>(R.id.tv_status)
            // The badge is hidden before the status check because holders are reused. Any status
            // other than 0 or 1 therefore stays hidden instead of showing the previous row's
            // badge.
            tvStatus.visibility = View.GONE
            when(item.status) {
                0 ->                     // 未领取
                {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "未领取"
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_45abff))
                    tvStatus.setBackgroundResource(R.drawable.high_task_btn_not_receive)
                }
                1 ->                       // 进行中
                {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = "进行中"
                    tvStatus.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                    tvStatus.setBackgroundResource(R.drawable.high_task_btn_going)
                }
                else -> {
                }
            }
        }
    }
}
