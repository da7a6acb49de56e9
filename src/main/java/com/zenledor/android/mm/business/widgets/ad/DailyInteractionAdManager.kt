/*
 * Loads one daily interstitial ad and shows it at most once per load. The ad can be a
 * TTNativeExpressAd, logged as channel "csj", or a UnifiedInterstitialAD. loadInteractionAd calls
 * destroy first, then stores the first entity's ads. The TT ad is rendered and shows itself from
 * onRenderSuccess. The other ad is shown at once if the activity allows it. showInteractionAd
 * shows a stored ad later. Every show is gated by needShowInteractionAd, whose flag is reset only
 * by destroy.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.loader.AdLoader

/**
 *
 * 每日活跃插屏广告管理器
 *
 */
object DailyInteractionAdManager {

    /**
     * Kept between load and show so showInteractionAd can show it later and destroy can release
     * it.
     */
    private var mTtNativeExpressAd: TTNativeExpressAd? = null
    private var mGdtInteractionAd: UnifiedInterstitialAD? = null
    /**
     * Shared by both ad types: once either one shows, the other is skipped until destroy resets
     * it.
     */
    private var mHasShown = false

    fun loadInteractionAd(activity: Activity) {
        // Releases any earlier ads and clears mHasShown so the new load starts fresh.
        destroy()

        AdLoader.getLoader("interaction").loadDailyInteractionAd(
            BusinessConstants.sCurrentUserInvitationCode,
            object : OnInteractionAdLoadListener {
                override fun close() {
                    LogUtil.i("DailyInteractionAdManager", "close...")
                }

                override fun success(ads: List<InteractionAdEntity>) {
                    // An empty list is ignored, and only the first entity is used.
                    if (ads.isNotEmpty()) {
                        val ad = ads[0]
                        ad.ttNativeExpressAd?.let {
                            mTtNativeExpressAd = it
                            // 浮窗广告加载成功后，后面渲染展示
                            if (ActivityUtils.isActivityAlive(activity)) {
                                // The listener is attached before render() so the render
                                // callbacks, which trigger the show, reach it.
                                handleCsjInteractionAd(it, activity)
                                it.render()
                            }
                        }
                        ad.gdtInterationAd?.let {
                            mGdtInteractionAd = it
                            // 浮窗广告加载成功后，当前展示资源位展示了广告，加载到的是不能进行展示的
                            if (ActivityUtils.isActivityAlive(activity) && needShowInteractionAd(activity)) {
                                it.show()
                                mHasShown = true
                            }
                        }
                    }
                }

                override fun error(msg: String) {
                    LogUtil.i("DailyInteractionAdManager", msg)
                }
            }
        )
    }

    /**
     * The TT ad is checked first; if it shows, mHasShown makes the second check fail.
     */
    fun showInteractionAd(activity: Activity) {
        mTtNativeExpressAd?.let {
            if (needShowInteractionAd(activity)) {
                // 展示广告
                it.showInteractionExpressAd(activity)
                mHasShown = true
            }
        }
        mGdtInteractionAd?.let {
            if (needShowInteractionAd(activity)) {
                // 展示广告
                it.show(activity)
                mHasShown = true
            }
        }
    }

    fun destroy() {
        mTtNativeExpressAd?.destroy()
        mTtNativeExpressAd = null

        // Closed before it is destroyed.
        mGdtInteractionAd?.run {
            close()
            destroy()
        }
        mGdtInteractionAd = null
        mHasShown = false
    }

    private fun handleCsjInteractionAd(
        ttNativeExpressAd: TTNativeExpressAd,
        activity: Activity
    ) {
        ttNativeExpressAd.setExpressInteractionListener(object :
            TTNativeExpressAd.AdInteractionListener {
            override fun onAdClicked(view: View?, type: Int) {
                // Each callback logs an analytics event tagged with ad_channel "csj".
                MobclickAgent.onEventObject(
                    activity,
                    "101211",
                    mapOf("ad_channel" to "csj")
                )
            }

            override fun onAdShow(view: View?, type: Int) {
                MobclickAgent.onEventObject(
                    activity,
                    "101210",
                    mapOf("ad_channel" to "csj")
                )
            }

            override fun onRenderSuccess(view: View?, width: Float, height: Float) {
                MobclickAgent.onEventObject(
                    activity,
                    "101208",
                    mapOf("ad_channel" to "csj")
                )
                // The TT ad appears here once rendered, under the same foreground and once-only
                // gate.
                if (needShowInteractionAd(activity)) {
                    ttNativeExpressAd.showInteractionExpressAd(activity) // 展示广告
                    mHasShown = true
                }
            }

            override fun onRenderFail(view: View?, msg: String?, code: Int) {
                MobclickAgent.onEventObject(
                    activity,
                    "101209",
                    mapOf("ad_channel" to "csj")
                )
            }

            // Dismissal clears neither the stored ad nor mHasShown, so the ad cannot show again
            // until the next load.
            override fun onAdDismiss() {
            }
        })

        //可选，下载监听设置
        when (ttNativeExpressAd.interactionType) {
            // Only interactionType 4 gets a download listener, and of its callbacks only pause and
            // failure show a toast.
            4 -> ttNativeExpressAd.setDownloadListener(object :
                TTAppDownloadListener {
                override fun onDownloadActive(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                }

                override fun onDownloadPaused(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    ToastUtil.showToast("下载暂停...")
                }

                override fun onDownloadFailed(
                    totalBytes: Long,
                    currBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                    ToastUtil.showToast("下载失败...")
                }

                override fun onDownloadFinished(
                    totalBytes: Long,
                    fileName: String?,
                    appName: String?
                ) {
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                }

                override fun onIdle() {
                }
            })
        }
    }

    /**
     * 判断能否展示插屏广告
     */
    private fun needShowInteractionAd(activity: Activity): Boolean {
        // A background activity or an ad already shown for this load both block the show.
        return activity.isForeground() && !mHasShown
    }

}
