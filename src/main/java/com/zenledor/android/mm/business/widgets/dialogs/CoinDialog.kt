/*
 * Plays the coin Lottie animation in a centered, cancelable dialog. The dialog closes itself when
 * the animation ends or when the background layout is tapped. The dialog is its own
 * AnimatorListener, and only onAnimationEnd does anything.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.RelativeLayout

import com.airbnb.lottie.LottieAnimationView
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class CoinDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent), Animator.AnimatorListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back press can also close this dialog.
        setCancelable(true)
        setContentView(R.layout.layout_coin_dialog)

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

    override fun onAnimationRepeat(animation: Animator?) {

    }

    override fun onAnimationEnd(animation: Animator?) {
        // Closes the dialog automatically when playback finishes, even if nothing was tapped.
        dismiss()
    }

    override fun onAnimationCancel(animation: Animator?) {

    }

    override fun onAnimationStart(animation: Animator?) {

    }

    private fun initViews() {
        // Image assets referenced by coin.json are looked up under this assets folder.
        findViewById<LottieAnimationView>(R.id.lottie_coin).imageAssetsFolder = "lottie/"
        findViewById<LottieAnimationView>(R.id.lottie_coin).setAnimation("lottie/coin.json")
        findViewById<LottieAnimationView>(R.id.lottie_coin).playAnimation()
        findViewById<LottieAnimationView>(R.id.lottie_coin).addAnimatorListener(this)

        // Tapping the background closes the dialog early, before the animation has finished.
        findViewById<RelativeLayout>(R.id.rl_bg).setOnClickListener { dismiss() }
    }
}
