/*
 * Shows a centered reward dialog whose amount rolls on a number ticker and whose two buttons
 * forward to the caller's OnBtnClickListener. Each show() clears the ad container and runs a
 * main-thread countdown that loads a feed ad into it when the count reaches zero.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.robinhood.ticker.TickerUtils
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import kotlinx.android.synthetic.main.layout_turntable_reward.*

/**
 *  领取奖励弹窗
 */
class TurntableRewardDialog(context: Context, val listener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    // Reset to 2 on each show. startTime decrements before it tests, so the count goes 2 -> 1,
    // waits one second, goes 1 -> 0, and then the ad loads.
    private var timeCount: Int = 2
    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_turntable_reward)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        window?.setGravity(Gravity.CENTER)
    }

    private fun initViews() {
        tv_lottery_again.setOnClickListener {
            listener.continueLottery()
        }

        rl_double.setOnClickListener {
            listener.doubleReward()
        }

        // Gives the ticker the digit characters it animates through, so each later text change
        // rolls for 800 ms.
        tv_reward_num.setCharacterLists(TickerUtils.provideNumberList())
        tv_reward_num.setAnimationDuration(800)
    }

    fun setRewardAmount(amount: Int) {
        tv_reward_num.text = amount.toString()
    }

    // Parses the displayed text and sets three times that value, e.g. 50 becomes 150. Text that
    // does not parse is caught and only printed.
    fun doubleReward() {
        try {
            val amount = tv_reward_num.text.toString()
            setRewardAmount(amount.trim().toInt() * 3)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun show() {
        super.show()

        timeCount = 2
        // super.show() runs first so the views exist, and clearing drops an ad left over from an
        // earlier show.
        fl_ad_container.removeAllViews()
        startTime()
    }

    // Counts down once per second, then loads the feed ad
    private fun startTime() {
        timeCount--
        if (timeCount > 0) {
            mHandler.postDelayed({
                startTime()
            }, 1000)
        } else {
            FeedAdManager.loadLotteryFeed(fl_ad_container, 5)
        }
    }

    interface OnBtnClickListener {
        fun doubleReward()
        fun continueLottery()
    }

}
