/*
 * Shows a non-cancelable, centered sign-in reward dialog that fillData populates from a
 * UserSignBean with the day count, a reward amount, a bonus-video line, six day cells and a
 * progress bar. The close icon and the receive button both dismiss it. Only the receive button
 * then reports to the listener, and it passes a fixed string.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Paint
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean
import kotlinx.android.synthetic.main.layout_user_sign_dialog.*

class UserSignDialog(context: Context, private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_user_sign_dialog)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Lifts the input-method restriction and centers the window. Failures are logged
            // rather than thrown.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {

        super.dismiss()
    }

    private fun initViews() {
        iv_close.setOnClickListener {
            dismiss()
        }

        tv_receive.setOnClickListener {
            // Dismisses before the callback runs, so the listener sees the dialog already closing.
            dismiss()
            okListener.commit("立即领取")
        }
    }

    @SuppressLint("SetTextI18n")
    fun fillData(userSignBean: UserSignBean) {
        // amount is a comma-separated list. Days 1 to 6 read from it only when it has at least six
        // entries, e.g. signTime 3 shows amounts[2]. Otherwise tv_price keeps whatever text it
        // already had.
        val amounts = userSignBean.amount.split(",")
        if (amounts.size >= 6) {
            if (userSignBean.signTime > 0 && userSignBean.signTime < 7) {
                tv_price.text = amounts[userSignBean.signTime - 1]
            }
        }

        tv_video.text = "看视频获得额外" + userSignBean.bonus + "金币奖励"
        // Assigning the underline flag alone replaces the other paint flags, so anti-aliasing is
        // turned back on in the next line.
        tv_video.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        tv_video.paint.isAntiAlias = true
        tv_day.text = userSignBean.signTime.toString()

        // Day cells 1 to 6 follow the same rule: cell n gets the selected background and white
        // text once signTime is at least n. For example, signTime 4 highlights cells 1 to 4 and
        // leaves cells 5 and 6 unselected.
        if (userSignBean.signTime >= 1) {
            tv_progress_1.setBackgroundResource(R.drawable.sign_task_day_selected_bg)
        } else {
            tv_progress_1.setBackgroundResource(R.drawable.sign_task_day_unselected_bg)
        }

        tv_progress_1.setTextColor(if(userSignBean.signTime >= 1) context.resources.getColor(R.color.color_ffffff)
            else context.resources.getColor(R.color.color_f0c8cc))

        if (userSignBean.signTime >= 2) {
            tv_progress_2.setBackgroundResource(R.drawable.sign_task_day_selected_bg)
        } else {
            tv_progress_2.setBackgroundResource(R.drawable.sign_task_day_unselected_bg)
        }

        tv_progress_2.setTextColor(if(userSignBean.signTime >= 2) context.resources.getColor(R.color.color_ffffff)
        else context.resources.getColor(R.color.color_f0c8cc))

        if (userSignBean.signTime >= 3) {
            tv_progress_3.setBackgroundResource(R.drawable.sign_task_day_selected_bg)
        } else {
            tv_progress_3.setBackgroundResource(R.drawable.sign_task_day_unselected_bg)
        }

        tv_progress_3.setTextColor(if(userSignBean.signTime >= 3) context.resources.getColor(R.color.color_ffffff)
        else context.resources.getColor(R.color.color_f0c8cc))

        if (userSignBean.signTime >= 4) {
            tv_progress_4.setBackgroundResource(R.drawable.sign_task_day_selected_bg)
        } else {
            tv_progress_4.setBackgroundResource(R.drawable.sign_task_day_unselected_bg)
        }

        tv_progress_4.setTextColor(if(userSignBean.signTime >= 4) context.resources.getColor(R.color.color_ffffff)
        else context.resources.getColor(R.color.color_f0c8cc))

        if (userSignBean.signTime >= 5) {
            tv_progress_5.setBackgroundResource(R.drawable.sign_task_day_selected_bg)
        } else {
            tv_progress_5.setBackgroundResource(R.drawable.sign_task_day_unselected_bg)
        }

        tv_progress_5.setTextColor(if(userSignBean.signTime >= 5) context.resources.getColor(R.color.color_ffffff)
        else context.resources.getColor(R.color.color_f0c8cc))

        if (userSignBean.signTime >= 6) {
            tv_progress_6.setBackgroundResource(R.drawable.sign_task_day_selected_bg)
        } else {
            tv_progress_6.setBackgroundResource(R.drawable.sign_task_day_unselected_bg)
        }

        tv_progress_6.setTextColor(if(userSignBean.signTime >= 6) context.resources.getColor(R.color.color_ffffff)
        else context.resources.getColor(R.color.color_f0c8cc))

        // Day 7 has no cell. Instead it replaces the price with seventh, switches the unit text
        // and swaps the reward icon.
        if (userSignBean.signTime == 7) {
            tv_unit.text = "元"
            tv_price.text = userSignBean.seventh.toString()
            iv_reward.setBackgroundResource(R.drawable.daily_icon_reward2)
        }

        // Each day adds 14 to the bar, so day 7 sets 98 and day 0 sets 0.
        pb_day.progress = userSignBean.signTime * 14
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }

}
