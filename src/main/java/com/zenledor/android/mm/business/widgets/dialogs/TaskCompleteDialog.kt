/*
 * Shows a full-screen reward popup. The icon is chosen from taskType, the income text goes into
 * tv_price, and a Lottie background animation plays. Tapping the background layer dismisses the
 * popup, and dismiss cancels the animation. resetData replaces both values and runs the same fill
 * on the already-built views.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.zenledor.android.mm.business.R

class TaskCompleteDialog(context: Context,
                         var taskType: String = "日常任务",
                         var income: String = "0") : AlertDialog(context, R.style.dialog_reward_setting) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.layout_task_complete)
        // setLayout comes after setContentView and makes the window fill the screen, so layout_bg
        // can cover the whole screen and catch taps anywhere.
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        window?.setGravity(Gravity.CENTER)

        fillData()

        findViewById<RelativeLayout>(R.id.layout_bg).setOnClickListener { dismiss() }
    }

    private fun fillData() {
        // Only the default taskType value selects the money image. Any other string, including an
        // empty one, selects the sign image.
        findViewById<ImageView>(R.id.image_icon).setImageResource(if (taskType == "日常任务") R.drawable.pop_up_money_reward_img else R.drawable.pop_up_sign_reward_img)
        findViewById<TextView>(R.id.tv_price).text = income
        findViewById<LottieAnimationView>(R.id.lottie_bg).apply {
            // The assets folder is set before setAnimation so that images the JSON refers to are
            // loaded from assets under lottie/.
            imageAssetsFolder = "lottie/"
        }
        findViewById<LottieAnimationView>(R.id.lottie_bg).setAnimation("lottie/pop_up_reward_bg.json")
        findViewById<LottieAnimationView>(R.id.lottie_bg).playAnimation()
    }

    /**
     * fillData looks up views and restarts the animation, so this is meant for a dialog whose
     * onCreate has already run.
     */
    fun resetData(taskType: String = "日常任务", income: String = "0") {
        this.taskType = taskType
        this.income = income
        fillData()
    }

    override fun dismiss() {
        super.dismiss()
        // Cancelling after super.dismiss still works because the views remain in the dialog's
        // window. Cancelling stops the animation from running while the popup is hidden.
        findViewById<LottieAnimationView>(R.id.lottie_bg).cancelAnimation()
    }
}
