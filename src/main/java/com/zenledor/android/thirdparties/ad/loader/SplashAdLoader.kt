/*
 * Loads a splash ad for the config chosen from sSplashAdConfigList, and only when that config is a
 * splash placement. Loading goes through the csj or gdt manager on the current top activity. Each
 * brand gets a wrapper around the caller's listener that passes tick, click, success and next
 * straight through and records analytics events. On error, the wrapper tries the next config from
 * a weight-sorted retry queue. The queue and its index live in the companion object, so all
 * instances share them. When the queue runs out, the caller finally receives error.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.blankj.utilcode.util.ActivityUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import java.util.LinkedList

class SplashAdLoader : AdLoader() {

    companion object {
        /**
         * Fallback order of configs, shared across loads; it is filled only while empty, so later
         * loads reuse the same order.
         */
        val sSplashAdRetryQueue = LinkedList<AdConfig>()
        /**
         * Index of the next queued config to try. With three queued configs it reaches 3 after
         * three retries, and the next failure ends the chain.
         */
        var sCurrentRetryIndex = 0
    }

    override fun loadSplashAd(adContainer: ViewGroup, skipContainer: View, uid: String, listener: OnSplashAdLoadListener) {
        val adConfig = AdConfig.getThisLoadAdConfig(sSplashAdConfigList)
        // Only location 1 shows a splash ad; anything else moves straight on
        if (adConfig.location != AdConfig.LOCATION_SPLASH) {
            listener.next()
            return
        }

        // The queue is filled before the index is cleared, so every load's retries start at the
        // lowest-weight entry.
        resetRetryQueue()
        sCurrentRetryIndex = 0
        // With no top activity nothing is loaded and the listener receives no callback at all.
        ActivityUtils.getTopActivity()?.run {
            loadAd(adContainer, skipContainer, adConfig, this, uid, listener)
        }
    }

    /**
     * Only adid, activity and uid go to CsjAdManager; the containers are carried along so a retry
     * with the other brand can use them.
     */
    private fun loadCsjSplashAd(adid: String, adContainer: ViewGroup, skipContainer: View, activity: Activity, uid: String, listener: OnSplashAdLoadListener) {
        CsjAdManager.loadSplashAd(adid, activity, uid, object: OnSplashAdLoadListener {
            override fun tick(millisUntilFinished: Long) {
                listener.tick(millisUntilFinished)
            }

            override fun click() {
                listener.click()
            }

            override fun success(ad: SplashAdEntity) {
                listener.success(ad)
                MobclickAgent.onEventObject(activity, "100102", mapOf(Pair("ad_channel", "csj")))
            }

            override fun error(msg: String) {
                LogUtil.i("load csj splash ad error : $msg")
                // The retry starts before the failure event is recorded, so the next attempt is
                // under way by the time analytics runs.
                retryOtherBrand(adContainer, skipContainer, activity, uid, listener)
                MobclickAgent.onEventObject(activity, "100103", mapOf(Pair("ad_fail", "csj$msg")))
            }

            override fun next() {
                listener.next()
            }
        })
    }

    /**
     * Reads the entry at sCurrentRetryIndex and advances the index before loading. A failure
     * inside that load therefore moves on to the following entry rather than repeating this one.
     */
    private fun retryOtherBrand(adContainer: ViewGroup, skipContainer: View, activity: Activity, uid: String, listener: OnSplashAdLoadListener) {
        if (sCurrentRetryIndex >= sSplashAdRetryQueue.size) {
            listener.error("retry complete, no ad available")
            return
        }

        val adConfig = sSplashAdRetryQueue[sCurrentRetryIndex]
        sCurrentRetryIndex++
        loadAd(adContainer, skipContainer, adConfig, activity, uid, listener)
    }

    /**
     * Routes a config to its brand's loader and records a request event per channel.
     */
    private fun loadAd(adContainer: ViewGroup, skipContainer: View, adConfig: AdConfig, activity: Activity, uid: String, listener: OnSplashAdLoadListener) {
        // Brand 1 is csj, brand 2 is gdt
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> {
                MobclickAgent.onEventObject(activity, "100101", mapOf(Pair("ad_channel", "csj")))
                loadCsjSplashAd(adConfig.adid, adContainer, skipContainer, activity, uid, listener)
            }
            AdConfig.BRAND_GDT -> {
                MobclickAgent.onEventObject(activity, "100101", mapOf(Pair("ad_channel", "gdt")))
                loadGdtSplashAd(adConfig.adid, adContainer, skipContainer, activity, uid, listener)
            }
            else -> {
                // An unknown brand ends the attempt at once and does not fall through to the
                // remaining queued configs.
                listener.error("ad brand error: ${adConfig.brand}")
            }
        }
    }

    /**
     * Unlike csj, the gdt manager receives both containers and no uid.
     */
    private fun loadGdtSplashAd(adid: String, adContainer: ViewGroup, skipContainer: View, activity: Activity, uid: String, listener: OnSplashAdLoadListener) {
        GdtAdManager.loadSplashAd(adid, activity, adContainer, skipContainer, object : OnSplashAdLoadListener {
            override fun tick(millisUntilFinished: Long) {
                listener.tick(millisUntilFinished)
            }

            override fun click() {
                listener.click()
            }

            override fun success(ad: SplashAdEntity) {
                listener.success(ad)
                MobclickAgent.onEventObject(activity, "100102", mapOf(Pair("ad_channel", "gdt")))
            }

            override fun error(msg: String) {
                LogUtil.i("load gdt splash ad error : $msg")
                retryOtherBrand(adContainer, skipContainer, activity, uid, listener)
                MobclickAgent.onEventObject(activity, "100103", mapOf(Pair("ad_fail", "gdt$msg")))
            }

            override fun next() {
                listener.next()
            }
        })
    }

    /**
     * For example, configs with weights 5, 1 and 3 are queued as 1, 3, 5, so the lowest weight is
     * retried first.
     */
    private fun resetRetryQueue() {
        if (sSplashAdRetryQueue.isEmpty()) {
            sSplashAdRetryQueue.addAll(sSplashAdConfigList)
            sSplashAdRetryQueue.sortBy { it.weight }
        }
    }
}
