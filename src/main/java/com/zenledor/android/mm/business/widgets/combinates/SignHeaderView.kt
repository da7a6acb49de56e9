/*
 * Shows a daily sign-in header and fills it from a UserSignBean. Construction inflates the layout
 * into the view itself and wires two clicks: the banner opens a route through ARouter, and the
 * video row posts a VideoEvent on the default EventBus for a subscriber elsewhere to handle.
 * fillData can then be called with each new bean. It sets text, the six day cells, the progress
 * bar and the disabled state of the video row. It has no state of its own beyond the views.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout

import com.alibaba.android.arouter.launcher.ARouter
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean
import com.zenledor.android.mm.business.mvp.model.bean.event.VideoEvent

import kotlinx.android.synthetic.main.layout_sign_task_header.view.*

import org.greenrobot.eventbus.EventBus

class SignHeaderView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    init {
        initViews()
    }

    private fun initViews() {
        // Passing this as root with attachToRoot true puts the layout's children directly under
        // this RelativeLayout, which is what lets the synthetic view ids resolve on this view.
        LayoutInflater.from(context).inflate(R.layout.layout_sign_task_header, this, true)
        // This replaces any layout params from the constructor with full width and wrap-content
        // height, so the view sizes itself the same way wherever it is placed.
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        iv_banner.setOnClickListener {
            ARouter.getInstance().build("/business/NewerActivity").navigation(context)
        }
        ll_video.setOnClickListener {
            EventBus.getDefault().post(VideoEvent())
        }
    }

    @SuppressLint("SetTextI18n")
    fun fillData(userSignBean: UserSignBean) {
        tv_video_price.text = "获得" + userSignBean.bonus + "金币"
        // The banner is only ever set to GONE here, so a later fillData with oneApply false does
        // not show it again.
        if (userSignBean.oneApply) {
            iv_banner.visibility = View.GONE
        }
        tv_sign_day.text = "${userSignBean.signTime}"
        // amount is a comma-separated list of per-day rewards. If it has fewer than six entries,
        // all six price labels keep their old text. Entries after the sixth are ignored. For
        // example, "5,10,15,20,25,30,50" gives +5 to +30 on cells one to six.
        var amountList = userSignBean.amount.split(",")
        if (amountList.size >= 6) {
            tv_price_1.text = "+" + amountList[0]
            tv_price_2.text = "+" + amountList[1]
            tv_price_3.text = "+" + amountList[2]
            tv_price_4.text = "+" + amountList[3]
            tv_price_5.text = "+" + amountList[4]
            tv_price_6.text = "+" + amountList[5]
        }
        // Cell n is highlighted when signTime is at least n. For example, signTime 3 highlights
        // cells one to three and leaves four to six unselected. A signTime of 0 or less leaves all
        // six unselected.
        tv_progress_1.setBackgroundResource(if (userSignBean.signTime >= 1) R.drawable.sign_task_day_selected_bg else R.drawable.sign_task_day_unselected_bg)
        tv_progress_1.setTextColor(if (userSignBean.signTime >= 1) context.resources.getColor(R.color.color_ffffff) else context.resources.getColor(R.color.color_f0c8cc))
        tv_progress_2.setBackgroundResource(if (userSignBean.signTime >= 2) R.drawable.sign_task_day_selected_bg else R.drawable.sign_task_day_unselected_bg)
        tv_progress_2.setTextColor(if (userSignBean.signTime >= 2) context.resources.getColor(R.color.color_ffffff) else context.resources.getColor(R.color.color_f0c8cc))
        tv_progress_3.setBackgroundResource(if (userSignBean.signTime >= 3) R.drawable.sign_task_day_selected_bg else R.drawable.sign_task_day_unselected_bg)
        tv_progress_3.setTextColor(if (userSignBean.signTime >= 3) context.resources.getColor(R.color.color_ffffff) else context.resources.getColor(R.color.color_f0c8cc))
        tv_progress_4.setBackgroundResource(if (userSignBean.signTime >= 4) R.drawable.sign_task_day_selected_bg else R.drawable.sign_task_day_unselected_bg)
        tv_progress_4.setTextColor(if (userSignBean.signTime >= 4) context.resources.getColor(R.color.color_ffffff) else context.resources.getColor(R.color.color_f0c8cc))
        tv_progress_5.setBackgroundResource(if (userSignBean.signTime >= 5) R.drawable.sign_task_day_selected_bg else R.drawable.sign_task_day_unselected_bg)
        tv_progress_5.setTextColor(if (userSignBean.signTime >= 5) context.resources.getColor(R.color.color_ffffff) else context.resources.getColor(R.color.color_f0c8cc))
        tv_progress_6.setBackgroundResource(if (userSignBean.signTime >= 6) R.drawable.sign_task_day_selected_bg else R.drawable.sign_task_day_unselected_bg)
        tv_progress_6.setTextColor(if (userSignBean.signTime >= 6) context.resources.getColor(R.color.color_ffffff) else context.resources.getColor(R.color.color_f0c8cc))
        // The seventh day has no cell of its own. Only an exact signTime of 7 swaps the reward
        // icon, and the swap is not undone by a later call.
        if (userSignBean.signTime == 7) {
            iv_reward.setBackgroundResource(R.drawable.daily_icon_reward2)
        }
        // Each signed day adds 14 to the bar, so signTime 3 sets 42 and signTime 7 sets 98.
        pb_day.progress = userSignBean.signTime * 14
        // Once today's bonus is taken, the row is disabled and greyed. No branch in this method
        // re-enables it.
        if (userSignBean.todayBonus) {
            ll_video.isEnabled = false
            iv_play.setBackgroundResource(R.drawable.sign_icon_play2)
            ll_video.setBackgroundResource(R.drawable.sign_btn_receive2)
            tv_video_price.setTextColor(context.resources.getColor(R.color.color_999999))
        }
    }


}
