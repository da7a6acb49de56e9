/*
 * Loads one interaction ad through the "interaction" loader, keyed by the current invitation code,
 * and shows it as either a CSJ express ad or a GDT ad. CSJ ads need their interaction listener
 * attached before render(), because they are shown only from the render-success callback. Whenever
 * an ad is missing, cannot be shown, fails, closes or is dismissed, the caller's listener gets
 * next(). This lets the caller continue its own flow.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.loader.AdLoader

object LotteryInteractionAdManager {

    /**
     * The activity must still be alive when the async result arrives; each branch checks this
     * before showing and falls back to next() otherwise.
     */
    fun loadInteractionAd(activity: Activity, listener: OnLotteryInteractionListener) {
        AdLoader.getLoader("interaction")
                .loadLotteryInteractionAd(BusinessConstants.sCurrentUserInvitationCode, object : OnInteractionAdLoadListener {
                    override fun success(ads: List<InteractionAdEntity>) {
                        // An empty result is treated like a failure, so the caller still moves on.
                        if (ads.isEmpty()) {
                            listener.next()
                        } else {
                            // Only the first ad of the list is used; any others are ignored.
                            val entity = ads[0]
                            if (entity.ttNativeExpressAd != null) {
                                val ttNativeExpressAd = entity.ttNativeExpressAd
                                // The value is re-read into a local so the null check smart-casts,
                                // and a finished or destroyed activity skips the ad.
                                if (ttNativeExpressAd != null && ActivityUtils.isActivityAlive(activity)) {
                                    // Attaching listeners before render() ensures onRenderSuccess
                                    // or onRenderFail is not missed.
                                    handleCsjInteractionAd(ttNativeExpressAd, activity, listener)
                                    ttNativeExpressAd.render()
                                } else {
                                    listener.next()
                                }
                            } else if (entity.gdtInterationAd != null) {
                                val gdtInterationAd = entity.gdtInterationAd
                                // GDT ads are shown directly with no render step, so the
                                // foreground check happens here instead of in a render callback.
                                if (gdtInterationAd != null && ActivityUtils.isActivityAlive(activity) && isForeground(activity)) {
                                    gdtInterationAd.show()
                                } else {
                                    listener.next()
                                }
                            } else {
                                listener.next()
                            }
                        }
                    }

                    // Closing the ad from the loader side ends the ad step in the same way as a
                    // failure.
                    override fun close() {
                        listener.next()
                    }

                    // Errors are only logged; the caller is never blocked by a failed load.
                    override fun error(msg: String) {
                        LogUtil.i("DailyInteractionAdManager", msg)
                        listener.next()
                    }
                })
    }

    /**
     * Wires the CSJ ad's lifecycle to the caller. Show and click are reported to analytics with
     * channel "csj". A render failure, a background activity at render time, or a dismissal each
     * destroy the ad and then call next().
     */
    private fun handleCsjInteractionAd(ttNativeExpressAd: TTNativeExpressAd, activity: Activity, listener: OnLotteryInteractionListener) {
        ttNativeExpressAd.setExpressInteractionListener(object : TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                MobclickAgent.onEventObject(activity, "101004", mapOf("ad_channel" to "csj"))
            }

            override fun onAdShow(view: View?, type: Int) {
                MobclickAgent.onEventObject(activity, "101003", mapOf("ad_channel" to "csj"))
            }

            override fun onRenderFail(view: View?, message: String?, code: Int) {
                ttNativeExpressAd.destroy()
                listener.next()
            }

            // If the user left the app while the ad rendered, it is discarded rather than shown
            // later over another screen.
            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                if (isForeground(activity)) {
                    ttNativeExpressAd.showInteractionExpressAd(activity)
                } else {
                    ttNativeExpressAd.destroy()
                    listener.next()
                }
            }

            // Destroy happens before next(), so the native ad is released before the caller starts
            // its next step.
            override fun onAdDismiss() {
                ttNativeExpressAd.destroy()
                listener.next()
            }
        })
        // Only app-download ads (interaction type 4) get a download listener
        if (ttNativeExpressAd.interactionType != 4) {
            return
        }
        // Only paused and failed downloads produce a toast; the other download events are left
        // empty.
        ttNativeExpressAd.setDownloadListener(object : TTAppDownloadListener {
            override fun onIdle() {
            }

            override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
            }

            override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                ToastUtil.showToast("下载暂停...")
            }

            override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                ToastUtil.showToast("下载失败...")
            }

            override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
            }

            override fun onInstalled(fileName: String?, appName: String?) {
            }
        })
    }

    /**
     * Callback used by the caller to resume its own flow once the interaction ad step ends,
     * whether or not an ad was shown.
     */
    interface OnLotteryInteractionListener {
        fun next()
    }
}
