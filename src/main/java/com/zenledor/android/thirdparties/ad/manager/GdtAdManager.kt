/*
 * Loads three kinds of GDT ads (native express feed, splash and unified interstitial) and turns
 * each SDK callback into calls on the app's own listener interfaces. Every loader reads the app ID
 * from string resources, and falls back to a resource ad ID when posID is empty. Feed and splash
 * listeners are local to each call. Interstitial ads are kept in the shared sInteractionAdEntities
 * list, which loadInteractionAd clears before each new load and onADClosed clears again.
 * Interstitial callbacks also send Umeng events tagged with the gdt channel.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener
import com.qq.e.ads.nativ.ADSize
import com.qq.e.ads.nativ.NativeExpressAD
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.splash.SplashAD
import com.qq.e.ads.splash.SplashADListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.R
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity

/**
 * Singleton, so sInteractionAdEntities is shared by every caller in the process, and a second
 * interstitial load discards the first.
 */
object GdtAdManager {
    const val TAG = "GdtAdManager"

    /**
     * 信息流广告
     */
    fun loadNativeExpress(activity: Activity, posID: String, adCount: Int = 3, listener: OnFeedAdLoadListener) {
        // FULL_WIDTH with AUTO_HEIGHT lets the SDK size each ad view to the container width and
        // the height of its content.
        val adSize = ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT)
        val gdtAdAppID = CommonApp.context.getString(R.string.gdt_app_id)
        // ifEmpty uses the first feed slot resource only when posID is ""; any non-empty ID is
        // passed through as given.
        val gdtAdID = posID.ifEmpty { CommonApp.context.getString(R.string.gdt_ad_id_news_feed_1) }
        val nativeExpressADListener = object : NativeExpressAD.NativeExpressADListener {
            // Each returned view is wrapped in a FeedAdEntity in the SDK's order. For example, 3
            // views give one success call with a list of 3, an empty list gives error("ads is
            // empty"), and null gives error("ads is null").
            override fun onADLoaded(p0: MutableList<NativeExpressADView>?) {
                LogUtil.i(TAG, "onADLoaded: ${p0?.size}")
                p0?.let {
                    if (it.isNotEmpty()) {
                        val feedAds = mutableListOf<FeedAdEntity>()
                        p0.forEach { adView ->
                            feedAds.add(FeedAdEntity(nativeExpressADView = adView))
                        }
                        listener.success(feedAds)
                    } else {
                        listener.error("ads is empty")
                    }
                } ?: listener.error("ads is null")
            }

            // From here on the callbacks only log the bound ad title; the listener receives
            // nothing beyond the single success or error call.
            override fun onRenderFail(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onRenderFail: ${p0?.boundData?.title}")
            }

            override fun onRenderSuccess(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onRenderSuccess: ${p0?.boundData?.title}")
            }

            override fun onADExposure(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onADExposure: ${p0?.boundData?.title}")
            }

            override fun onADClicked(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onADClicked: ${p0?.boundData?.title}")
            }

            override fun onADClosed(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onADClosed: ${p0?.boundData?.title}")
            }

            override fun onADLeftApplication(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onADLeftApplication: ${p0?.boundData?.title}")
            }

            // The SDK reports no fill or a load failure here; if it passes no AdError, the message
            // text contains "null".
            override fun onNoAD(p0: AdError?) {
                LogUtil.i(TAG, "onNoAD: ${p0?.errorCode}, ${p0?.errorMsg}")
                listener.error("gdt native express ad: ${p0?.errorMsg}")
            }

            override fun onADOpenOverlay(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onADOpenOverlay: ${p0?.boundData?.title}")
            }

            override fun onADCloseOverlay(p0: NativeExpressADView?) {
                LogUtil.i(TAG, "onADCloseOverlay: ${p0?.boundData?.title}")
            }
        }
        val nativeExpressAD = NativeExpressAD(activity, adSize, gdtAdAppID, gdtAdID, nativeExpressADListener)
        // adCount is the number of ads requested in this one load, 3 when the caller does not pass
        // it.
        nativeExpressAD.loadAD(adCount)
    }

    /**
     * 开屏广告
     */
    fun loadSplashAd(posID: String, activity: Activity, adContainer: ViewGroup, skipContainer: View, adListener: OnSplashAdLoadListener) {
        val gdtAdAppID = CommonApp.context.getString(R.string.gdt_app_id)
        val gdtAdID = posID.ifEmpty { CommonApp.context.getString((R.string.gdt_ad_id_splash)) }
        val splashADListener = object : SplashADListener {
            // Dismissal moves on through next(), which is a separate path from the error call in
            // onNoAD.
            override fun onADDismissed() {
                LogUtil.i(TAG, "onADDismissed")
                adListener.next()
            }

            override fun onNoAD(p0: AdError?) {
                LogUtil.i(TAG, "onNoAD: ${p0?.errorCode}, ${p0?.errorMsg}")
                // The skip view is hidden on failure so it does not stay on screen over an empty
                // container.
                if (skipContainer.visibility != View.GONE) {
                    skipContainer.visibility = View.GONE
                }
                adListener.error("gdt splash error: ${p0?.errorMsg}")
            }

            // The skip view appears only once the ad is on screen, and success here means the ad
            // is displayed, not just loaded.
            override fun onADPresent() {
                LogUtil.i(TAG, "onADPresent")
                if (skipContainer.visibility != View.VISIBLE) {
                    skipContainer.visibility = View.VISIBLE
                }
                adListener.success(SplashAdEntity(isGdtSplash = true))
            }

            override fun onADClicked() {
                LogUtil.i(TAG, "onADClicked")
                adListener.click()
            }

            override fun onADTick(p0: Long) {
                LogUtil.i(TAG, "onADTick: $p0")
                // p0 is passed straight to tick without conversion.
                adListener.tick(p0)
            }

            override fun onADExposure() {
                LogUtil.i(TAG, "onADExposure")
            }
        }
        val splashAd = SplashAD(activity, skipContainer, gdtAdAppID, gdtAdID, splashADListener, 3000)
        // Fetching and display happen in one call into adContainer; there is no separate show
        // step.
        splashAd.fetchAndShowIn(adContainer)
    }

    /**
     * Holds the interstitial that is loading or showing. After each load it has one entry, because
     * clearCacheData runs first.
     */
    private val sInteractionAdEntities: MutableList<InteractionAdEntity> = mutableListOf()

    /**
     * 插屏广告
     */
    fun loadInteractionAd(posID: String, activity: Activity, listener: OnInteractionAdLoadListener) {
        // Closes and destroys any earlier interstitial, so only the new one is left in the list.
        clearCacheData()
        val gdtAdAppID = CommonApp.context.getString(R.string.gdt_app_id)
        val gdtAdID = posID.ifEmpty { CommonApp.context.getString((R.string.gdt_ad_id_insert_screen)) }
        val adListener = object : UnifiedInterstitialADListener {
            override fun onADOpened() {
                LogUtil.i(TAG, "onADOpened")
            }

            override fun onADExposure() {
                MobclickAgent.onEventObject(activity, "101210", mapOf("ad_channel" to "gdt"))
                LogUtil.i(TAG, "onADExposure")
            }

            override fun onVideoCached() {}

            override fun onADReceive() {
                LogUtil.i(TAG, "onADReceive")
                MobclickAgent.onEventObject(activity, "101208", mapOf("ad_channel" to "gdt"))
                // The shared list itself is passed, not a copy, so a later clearCacheData also
                // empties the list the caller received.
                listener.success(sInteractionAdEntities)
            }

            override fun onADClosed() {
                LogUtil.i(TAG, "onADClosed")
                // Clearing on close destroys the ad, so callers must not reuse an entity after
                // close() is called.
                clearCacheData()
                listener.close()
            }

            override fun onADLeftApplication() {
                LogUtil.i(TAG, "onADLeftApplication")
            }

            override fun onNoAD(p0: AdError?) {
                MobclickAgent.onEventObject(activity, "101209", mapOf("ad_channel" to "gdt"))
                LogUtil.i(TAG, "onNoAD: ${p0?.errorCode}, ${p0?.errorMsg}")
                listener.error("gdt interaction ad error: ${p0?.errorMsg}")
            }

            override fun onADClicked() {
                MobclickAgent.onEventObject(activity, "101211", mapOf("ad_channel" to "gdt"))
                LogUtil.i(TAG, "onADClicked")
            }
        }
        val ad = UnifiedInterstitialAD(activity, gdtAdAppID, gdtAdID, adListener)
        // The entity is stored before loadAD, so onADReceive finds it in the list when it hands
        // the list to the listener.
        sInteractionAdEntities.add(InteractionAdEntity(gdtInterationAd = ad))
        ad.loadAD()
    }

    private fun clearCacheData() {
        // Closes and then destroys every cached ad before emptying the list.
        try {
            if (sInteractionAdEntities.isNotEmpty()) {
                sInteractionAdEntities.forEach {
                    it.gdtInterationAd?.close()
                    it.gdtInterationAd?.destroy()
                }
            }
            sInteractionAdEntities.clear()
        } catch (error: Exception) {
        }
    }

}
