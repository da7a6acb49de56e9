/*
 * Loads one reward video through MdVideoAdManager and shows it as soon as it is prepared.
 * Completion is reported as success and no fill as an error.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import com.drabevia.sdk.mdsdk.shouguan.MdVideoAdManager
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

object MdAdManager {
    fun loadRewardVideoAd(activity: Activity, listener: OnRewardVideoAdLoadListener) {
        val videoAdManager = MdVideoAdManager(activity)
        videoAdManager.loadAd(object : MdVideoAdManager.MdAdListener {
            override fun onAdPrepare() {
                // show() is run on the UI thread through runOnUiThread.
                activity.runOnUiThread {
                    videoAdManager.show()
                }
            }
            override fun onAdComplete() {
                // Success fires only when the video completes, not when it is shown; show, click
                // and close are ignored.
                listener.success(RewardVideoEntity())
            }

            override fun onVideoShow() {
            }

            override fun onNoAd() {
                listener.error("no ad")
            }

            override fun onAdClick() {
            }

            override fun onAdClose() {
            }
        })
    }
}
