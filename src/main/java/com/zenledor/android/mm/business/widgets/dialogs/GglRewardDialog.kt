/*
 * Shows a non-cancelable reward dialog that plays a looping Lottie animation, loads a feed ad into
 * rl_ad and reports each button press to an OnBtnClickListener as a fixed string. Each show()
 * starts a countdown on a main-looper Handler that ends by revealing iv_close, and dismiss() drops
 * any pending tick. Callers show it first, then call fillData, and call doubleCoin only after
 * fillData.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import kotlinx.android.synthetic.main.layout_ggl_reward_dialog.*

class GglRewardDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    private var mCoin = ""
    private var timeCount = 4

    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.layout_ggl_reward_dialog)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        super.dismiss()

        mHandler.removeCallbacksAndMessages(null)
    }

    fun fillData(number: Int, coin: String) {
        tv_ggl_title.text = "恭喜刮中${number}个相同图案"
        tv_coin.text = "+${coin}"
        // Kept for doubleCoin, which parses it as an integer, so coin must be a decimal number
        // string.
        mCoin = coin
    }


    fun doubleCoin() {
        // For mCoin "50" this shows "+100"; the double buttons are then hidden, so doubling is
        // offered once.
        tv_coin.text = "+${Integer.parseInt(mCoin) * 2}"
        tv_double.visibility = View.GONE
        tv_two.visibility = View.GONE
    }

    private fun initViews() {
        gif_ad.imageAssetsFolder = "lottie/"
        gif_ad.setAnimation("lottie/ggl_line.json")
        gif_ad.repeatCount = 10000
        gif_ad.playAnimation()

        FeedAdManager.loadGglFeed(rl_ad)

        tv_double.setOnClickListener {
            // Does not dismiss; the dialog stays open for a following doubleCoin call.
            okListener.commit("翻倍")
        }

        iv_close.setOnClickListener {
            okListener.commit("关闭")
        }
    }

    override fun show() {
        super.show()

        // Reset here so every show restarts the count; super.show() runs first so onCreate has
        // already inflated tv_time.
        timeCount = 4
        startTime()
    }

    // Counts down once per second, then reveals the close button
    private fun startTime() {
        // From 4 the ticks display 3, 2 and 1 one second apart, and the fourth call reaches 0,
        // hiding tv_time and showing iv_close about three seconds after show.
        timeCount--
        tv_time.text = timeCount.toString()
        if (timeCount > 0) {
            mHandler.postDelayed({
                startTime()
            }, 1000)
        } else {
            tv_time.visibility = View.GONE
            iv_close.visibility = View.VISIBLE
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
