/*
 * Shows reading progress beside a reward animation built from a red bag image, a coin text and a
 * bomb image taken from an inflated layout. setReadProgress hands the value to cpv_read.
 * showRewardAnim chains the other methods. Its delayed steps post to one main-looper handler, so
 * they run on the UI thread and their order follows their delays rather than the call order.
 */
package com.zenledor.android.mm.business.widgets.news

import android.annotation.SuppressLint
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.LinearLayout

import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.R

import kotlinx.android.synthetic.main.layout_news_read_progress.view.*

class NewsReadProgressView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {
    // Shared by every delayed step, so each posted runnable runs on the UI thread.
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    init {
        // With attachToRoot set to true, the layout's children join this LinearLayout, so the
        // synthetic view properties resolve against it.
        LayoutInflater.from(CommonApp.context)
            .inflate(R.layout.layout_news_read_progress, this, true)
    }

    fun setReadProgress(progress: Int) {
        cpv_read.setProgress(progress.toFloat())
    }

    // Timeline from the call: the bag shrinks and the award text appears at 0 ms, the bomb shows
    // at 200 ms and hides at 1500 ms, the award shrinks at 3000 ms, and the bag returns 100 ms
    // after that animation ends.
    fun showRewardAnim(coinCount: String) {
        hideRedBag()
        showAward(coinCount)
        showBomb()
        hideBomb()
        hideAward()
    }

    fun showRedBag() {
        val animation = ScaleAnimation(
            0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )

        iv_read_red_bag.animation = animation
        iv_read_red_bag.visibility = View.VISIBLE
    }

    fun hideRedBag() {
        val animation = ScaleAnimation(
            1f, 0f, 1f, 0f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 200

        iv_read_red_bag.startAnimation(animation)
        // Visibility changes at once while the 200 ms shrink is started.
        iv_read_red_bag.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    fun showAward(coins: String) {
        val animation = ScaleAnimation(
            0f, 1f, 0f, 1f,
            Animation.RELATIVE_TO_SELF, 0.5f,
            Animation.RELATIVE_TO_SELF, 0.5f
        )
        animation.duration = 200

        tv_read_award_coins.startAnimation(animation)
        tv_read_award_coins.visibility = View.VISIBLE
        // Prefixes a plus sign, so "5" is shown as "+5".
        tv_read_award_coins.text = "+$coins"
    }

    fun hideAward() {
        mHandler.postDelayed({
            val animation = ScaleAnimation(
                1f, 0f, 1f, 0f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            animation.duration = 200

            tv_read_award_coins.animation = animation
            tv_read_award_coins.visibility = View.GONE
            animation.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationRepeat(animation: Animation) {

                }

                // Handler() binds to the current thread's looper, and the 100 ms pause separates
                // the award leaving from the bag coming back.
                override fun onAnimationEnd(animation: Animation) {
                    Handler().postDelayed({
                        showRedBag()
                    }, 100)


                }

                override fun onAnimationStart(animation: Animation) {

                }

            })
        }, 3000)
    }

    fun showBomb() {
        mHandler.postDelayed({
            val animation = ScaleAnimation(
                0f, 2f, 0f, 2f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
            )
            animation.duration = 200

            giv_bomb.visibility = View.VISIBLE
        }, 200)
    }

    fun hideBomb() {
        mHandler.postDelayed({
            // INVISIBLE keeps the bomb's layout space, unlike the GONE used for the other views.
            giv_bomb.visibility = View.INVISIBLE
        }, 1500)
    }
}
