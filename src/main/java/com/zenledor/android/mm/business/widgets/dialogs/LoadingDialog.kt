/*
 * Shows a centered, cancelable loading dialog that plays a Lottie animation. The companion show()
 * builds and displays it in one call and returns the instance so the caller can dismiss it later.
 * The animation is set up in onStart, after onCreate has set the layout that holds the animation
 * view.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity

import com.airbnb.lottie.LottieAnimationView
import com.zenledor.android.mm.business.R

class LoadingDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    companion object {
        fun show(context: Context): LoadingDialog {
            val dialog = LoadingDialog(context)
            dialog.show()
            return dialog
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setCancelable(true)
        setContentView(R.layout.layout_loading)
    }

    override fun onStart() {
        super.onStart()
        // 设置dialog的位置：居中
        window?.setGravity(Gravity.CENTER)

        // Images that the animation JSON refers to are looked up under the lottie/ assets folder.
        // This is set before the JSON itself is loaded.
        findViewById<LottieAnimationView>(R.id.gif_loading)!!.setImageAssetsFolder("lottie/")
        findViewById<LottieAnimationView>(R.id.gif_loading)!!.setAnimation("lottie/loading.json")
        findViewById<LottieAnimationView>(R.id.gif_loading)!!.playAnimation()
    }

}
