/*
 * Shows a non-cancelable reward dialog that plays a looping Lottie animation, loads a feed ad into
 * rl_ad and shows a title text set by the caller. fillData, fillErrorData and doubleCoin each
 * write that title; tv_double only reports to the listener, while tv_continue also dismisses the
 * dialog.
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
import kotlinx.android.synthetic.main.layout_idiom_reward_dialog.*

class IdiomRewardDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    private var timeCount = 4

    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.layout_idiom_reward_dialog)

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

    fun fillData(coin: String) {
        tv_idiom_title.text = coin
    }

    // Hides the double buttons along with setting the fixed error title, so no doubling is
    // offered.
    fun fillErrorData() {
        tv_idiom_title.text = "回答错误，再接再厉"
        tv_double.visibility = View.GONE
        tv_two.visibility = View.GONE
    }

    // Takes the already doubled text from the caller rather than computing an amount, and hides
    // the double buttons so doubling is offered once.
    fun doubleCoin(coin: String) {
        tv_idiom_title.text = coin
        tv_double.visibility = View.GONE
        tv_two.visibility = View.GONE
    }

    private fun initViews() {
        gif_ad.imageAssetsFolder = "lottie/"
        gif_ad.setAnimation("lottie/ggl_line.json")
        gif_ad.repeatCount = 10000
        gif_ad.playAnimation()

        FeedAdManager.loadIdiomFeed(rl_ad)

        tv_double.setOnClickListener {
            okListener.commit("翻倍")
        }

        tv_continue.setOnClickListener {
            // The dialog closes before the listener receives "继续".
            dismiss()
            okListener.commit("继续")
        }

        // Forwards the click to the ad container
        tv_download.setOnClickListener {
            // callOnClick only has an effect if a click listener is attached to rl_ad, and returns
            // false otherwise.
            rl_ad.callOnClick()
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
