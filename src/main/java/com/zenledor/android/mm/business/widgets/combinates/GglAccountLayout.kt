package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

import kotlinx.android.synthetic.main.layout_ggl_aacount.view.*

class GglAccountLayout @JvmOverloads constructor(context: Context,
                                                 attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    // Uses the main looper so the posted countdown runnables can update tv_time directly.
    private val mHandler: Handler by lazy {
        Handler(Looper.getMainLooper())
    }
    private var timeCount = 0
    private var isStarTime = false
    // When a running countdown was detached (e.g. the header scrolled off); 0 when not paused.
    private var mDetachedAt = 0L

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_ggl_aacount, this, true)
    }

    fun fillData(userInfo: UserInfo) {
        tv_coin.text = "我的金币：${userInfo.user?.gold}"
        tv_price.text = "我的零钱：${userInfo.user?.balance}元"
    }

    fun fillCard(scartchBean: ScartchBean) {
        timeCount = scartchBean.remainTime
        mDetachedAt = 0L
        tv_number.text = scartchBean.scratch.size.toString()
        tv_total.text = " / ${scartchBean.total}"
        // Only one countdown chain ever runs, and only while attached; onAttachedToWindow starts it
        // otherwise. Later calls while it runs just reset timeCount, and the running chain picks up
        // the new value on its next tick.
        if (!isStarTime && isAttachedToWindow) {
            isStarTime = true
            startTime()
        }
    }

    // Counts down once per second and shows the remaining time as h:m:s
    private fun startTime() {
        timeCount--
        if (timeCount > 0) {
            // Rescheduling stops once the decremented count is no longer positive.
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    startTime()
                    // Minutes and seconds are zero-padded. For example, 3725 seconds shows as
                    // "1:02:05".
                    tv_time.text = "距离下一波刮刮卡派发\n" +
                            "${timeCount / 3600}:${(timeCount % 3600 / 60).toString().padStart(2, '0')}:${(timeCount % 60).toString().padStart(2, '0')}"
                }
            }, 1000)
        } else {
            isStarTime = false
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (mDetachedAt > 0L) {
            // Time spent detached still counts, so the countdown does not fall behind.
            timeCount -= ((SystemClock.elapsedRealtime() - mDetachedAt) / 1000).toInt()
            mDetachedAt = 0L
        }
        if (timeCount > 0 && !isStarTime) {
            isStarTime = true
            startTime()
        }
    }

    override fun onDetachedFromWindow() {
        if (isStarTime) {
            mDetachedAt = SystemClock.elapsedRealtime()
        }
        mHandler.removeCallbacksAndMessages(null)
        isStarTime = false
        super.onDetachedFromWindow()
    }
}
