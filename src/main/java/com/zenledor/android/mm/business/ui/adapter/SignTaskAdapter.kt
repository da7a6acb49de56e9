/*
 * Binds the daily sign-task rows. Each row shows the task name with finish/total progress, the
 * coin reward, an icon picked by task id, and a status label whose text and style follow the task
 * state. For task 105 the label can run a countdown on a main-thread Handler. The remaining
 * seconds, the label being counted and the pending callbacks are shared by the whole adapter, so
 * only one countdown runs at a time. convert starts or cancels that chain, and startTime reposts
 * itself every second until the count reaches zero.
 */
package com.zenledor.android.mm.business.ui.adapter

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean

class SignTaskAdapter : BaseQuickAdapter<SignTaskBean, BaseViewHolder>(R.layout.layout_sign_task) {

    private var isTime = false // 是否开始倒计时
    /**
     * Shared by all rows; it is reset from item.countdown when a countdown starts, and startTime
     * lowers it before each tick.
     */
    private var timeCount = 0 // 倒计时剩余秒数
    private var timeView: TextView? = null // 倒计时所用的TextView

    /**
     * Created on first use and bound to the main looper, so every tick runs on the UI thread,
     * where the TextView may be changed.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun convert(helper: BaseViewHolder?, item: SignTaskBean) {
        val iconView: ImageView? = helper?.getView(R.id.iv_icon)
        val statusView: TextView? = helper?.getView(R.id.tv_status)
        // A recycled view that held the countdown is now bound to another item, so its pending
        // ticks are dropped; otherwise the old timer would keep writing into this row.
        if (statusView != null && statusView === timeView) {
            mHandler.removeCallbacksAndMessages(null)
            timeView = null
        }

        // The three text views read as name（finish/total）: name A, finish 2 and total 5 give
        // A（2/5）.
        helper?.setText(R.id.tv_title, item.name + "（")
            ?.setText(R.id.tv_number, item.finish.toString())
            ?.setText(R.id.tv_total, "/" + item.total + "）")
            ?.setText(R.id.tv_coin, "+" + item.reward + "金币")

        // Task 105 has no 可领取 state: if it is not achieved and countdown is positive it counts
        // down, otherwise it shows 去完成 even when finish has reached total.
        if (item.taskId == 105) {
            when {
                item.achieve -> { // 已完成
                    statusView?.text = "已完成"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }
                item.countdown > 0 -> { // 看视频
                    // 初始时间为item.countdown
                    mHandler.removeCallbacksAndMessages(null)
                    // The removal just above stops any earlier chain; the label text is not set
                    // here, so it keeps its old text until the first tick one second later.
                    timeCount = item.countdown
                    timeView = statusView
                    startTime(statusView!!)
                    statusView.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    statusView.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }
                else -> { // 去完成
                    statusView?.text = "去完成"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
        } else {
            when {
                item.achieve -> { // 已完成
                    statusView?.text = "已完成"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg1)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_999999))
                }
                // Reached only when the task is not achieved, so a task at 3/3 shows 可领取; finish
                // above total counts too.
                item.finish >= item.total -> { // 可领取
                    statusView?.text = "可领取"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg2)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
                else -> { // 未完成 去完成
                    statusView?.text = "去完成"
                    statusView?.setBackgroundResource(R.drawable.sign_task_status_bg3)
                    statusView?.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                }
            }
        }

        /**
         * 每日必做任务id：
         * 101：领金币 102：去游戏 103：领金币 104：去游戏
         * 105：看视频 106：微信 107：刮刮卡 108：幸运转盘 109：答题活动
         */
        when (item.taskId) {
            // Ids outside 101–109 match no branch and keep the icon background the recycled view
            // already had.
            101 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_gold)
            }
            102 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_game)
            }
            103 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_gold)
            }
            104 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_game)
            }
            105 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_vedio)
            }
            106 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_weixin)
            }
            107 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_scratch)
            }
            108 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_turntable)
            }
            109 -> {
                iconView?.setBackgroundResource(R.drawable.daily_icon_idiom)
            }
        }

    }


    /**
     * 开始设置时间
     */
    private fun startTime(textView: TextView) {
        // The count is lowered before the post. With countdown 3 the label reads 0:02, then 0:01,
        // then 去完成 after three seconds.
        timeCount--
        mHandler.postDelayed({
            // The next tick is scheduled before the text is set. The chain ends only when
            // timeCount reaches 0, and then the label reverts to 去完成. Seconds are zero-padded, and
            // hours are dropped by % 3600: 63 shows "1:03" and 3700 shows "1:40".
            if (0 < timeCount) {
                startTime(textView)
                // 显示剩余时间 分:秒
                textView.text =
                    (timeCount % 3600 / 60).toString() + ":" + (timeCount % 60).toString().padStart(2, '0')
            } else {
                // Uses the same style as the 去完成 branch in convert.
                textView.text = "去完成"
                textView.setBackgroundResource(R.drawable.sign_task_status_bg3)
                textView.setTextColor(mContext.resources.getColor(R.color.color_ffffff))
                isTime = false
            }
        }, 1000)
    }

}
