/*
 * Loads a rewarded video for one of six placements and, when a CSJ load fails, falls back through
 * that placement's ad configs in ascending weight. Each public entry point picks a config, checks
 * its location, fills the placement's retry queue on first use, then resets the shared companion
 * index and queue before calling loadAd, which dispatches by brand. The CSJ wrapper listener
 * snapshots the shared queue and index when it is built and restores them on error, so
 * retryOtherBrand continues its own chain even if another placement started loading meanwhile. The
 * caller's listener hears either from a brand manager directly or once the retry queue runs out.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.manager.ADMobAdManager
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.MdAdManager
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity
import java.util.LinkedList

/**
 * @Description 激励视频广告加载器
 */
class RewardVideoAdLoader : AdLoader() {
    /**
     * All state lives in the companion and is shared by every instance; each of the six queues is
     * filled lazily by its matching resetRetry method and then holds that placement's configs in
     * ascending weight.
     */
    companion object {
        val sLotteryVideoAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sPacketVideoAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sGglVideoAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sIdiomVideoAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sSignVideoAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sNewerVideoAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        /**
         * Position in sCurrentRetryQueue of the next config retryOtherBrand will try; entry points
         * reset it to 0 and each retry advances it by one.
         */
        var sCurrentRetryIndex = 0
        /**
         * The retry queue of the placement whose load started last; every load entry point sets it
         * together with the index.
         */
        var sCurrentRetryQueue: LinkedList<AdConfig> = sLotteryVideoAdRetryQueue
    }
    
    /**
     * The chosen config must carry the lottery feed location; otherwise the caller gets error with
     * an empty message and no retry state is touched.
     */
    override fun loadLotteryRewardVideoAd(uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sLotteryRewardVideoAdConfigList)
        if (config.location != AdConfig.LOCATION_FEED_LOTTERY_VIDEO) {
            onRewardVideoAdLoadListener.error("")
            return
        }
        // The queue is filled before it becomes current, so a first CSJ failure already has
        // fallbacks to walk.
        resetRetryQueue()
        // Index and queue are set together and before loadAd, because the CSJ wrapper created
        // inside loadAd snapshots both when it is built.
        sCurrentRetryIndex = 0
        sCurrentRetryQueue = sLotteryVideoAdRetryQueue
        // With no top activity nothing is loaded, and the listener gets no callback at all.
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        }
    }
    
    /**
     * Same sequence as the lottery entry, for the packet location and its own queue.
     */
    override fun loadPacketRewardVideoAd(uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sPacketRewardVideoAdConfigList)
        if (config.location != AdConfig.LOCATION_PACKET_REWARD) {
            onRewardVideoAdLoadListener.error("")
            return
        }
        resetRetryPacketQueue()
        sCurrentRetryIndex = 0
        sCurrentRetryQueue = sPacketVideoAdRetryQueue
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        }
    }
    
    /**
     * Same sequence as the lottery entry, for the GGL location and its own queue.
     */
    override fun loadGglRewardVideoAd(uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sGglRewardVideoAdConfigList)
        if (config.location != AdConfig.LOCATION_GGL_REWARD) {
            onRewardVideoAdLoadListener.error("")
            return
        }
        resetRetryGglQueue()
        sCurrentRetryIndex = 0
        sCurrentRetryQueue = sGglVideoAdRetryQueue
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        }
    }
    
    /**
     * Same sequence as the lottery entry, for the idiom location and its own queue.
     */
    override fun loadIdiomRewardVideoAd(uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sIdiomRewardVideoAdConfigList)
        if (config.location != AdConfig.LOCATION_IDIOM_REWARD) {
            onRewardVideoAdLoadListener.error("")
            return
        }
        resetRetryIdiomQueue()
        sCurrentRetryIndex = 0
        sCurrentRetryQueue = sIdiomVideoAdRetryQueue
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        }
    }
    
    /**
     * Same sequence as the lottery entry, for the sign location and its own queue.
     */
    override fun loadSignRewardVideoAd(uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sSignRewardVideoAdConfigList)
        if (config.location != AdConfig.LOCATION_SIGN_REWARD) {
            onRewardVideoAdLoadListener.error("")
            return
        }
        resetRetrySignQueue()
        sCurrentRetryIndex = 0
        sCurrentRetryQueue = sSignVideoAdRetryQueue
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        }
    }
    
    /**
     * Same sequence as the lottery entry, for the newer location and its own queue.
     */
    override fun loadNewerRewardVideoAd(uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sNewerRewardVideoAdConfigList)
        if (config.location != AdConfig.LOCATION_NEWER_REWARD) {
            onRewardVideoAdLoadListener.error("")
            return
        }
        resetRetryNewerQueue()
        sCurrentRetryIndex = 0
        sCurrentRetryQueue = sNewerVideoAdRetryQueue
        ActivityUtils.getTopActivity()?.let { activity ->
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        }
    }

    /**
     * Wraps the caller's listener so that a CSJ failure starts a fallback instead of reaching the
     * caller; success is passed through unchanged.
     */
    private fun loadCsjRewardVideoAd(adid: String, activity: Activity, uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        CsjAdManager.loadRewardVideoAd(adid, activity, uid, object : OnRewardVideoAdLoadListener {
            // Captured at construction, inside the same call chain that just set the globals, so
            // these two fields identify this load's chain.
            private val retryQueue = sCurrentRetryQueue
            private val retryIndex = sCurrentRetryIndex

            override fun success(rewardVideoEntity: RewardVideoEntity) {
                onRewardVideoAdLoadListener.success(rewardVideoEntity)
            }
            
            override fun error(msg: String) {
                // Restoring first matters: if another entry point ran while this load was pending,
                // the globals point at its queue, and this chain would otherwise continue there.
                sCurrentRetryQueue = retryQueue
                sCurrentRetryIndex = retryIndex
                retryOtherBrand(activity, uid, onRewardVideoAdLoadListener)
            }
            
            // Left empty, so on this path the caller only ever receives success or error.
            override fun successNew(rewardVideoList: List<TTNativeExpressAd>?) {
            
            }
        })
    }

    private fun retryOtherBrand(activity: Activity, uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        // Example: a queue sorted to weights [1, 3, 5] at index 0 loads the weight-1 config and
        // moves to 1; after three more CSJ failures the index is 3, equal to size, and the caller
        // gets the final error.
        if (sCurrentRetryIndex < sCurrentRetryQueue.size) {
            val config = sCurrentRetryQueue[sCurrentRetryIndex]
            sCurrentRetryIndex++
            loadAd(config, activity, uid, onRewardVideoAdLoadListener)
        } else {
            // Ends the chain; an empty queue reaches this on the first failure.
            onRewardVideoAdLoadListener.error("retry complete, no ad available")
        }
    }

    /**
     * Only the CSJ branch goes through the retrying wrapper; AdMob and MD get the caller's
     * listener directly, so their failures reach the caller without walking the retry queue, and
     * they are not passed the adid or uid.
     */
    private fun loadAd(adConfig: AdConfig, activity: Activity, uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> {
                loadCsjRewardVideoAd(adConfig.adid, activity, uid, onRewardVideoAdLoadListener)
            }
            AdConfig.BRAND_ADMOB -> {
                ADMobAdManager.loadRewardVideoAd(activity, onRewardVideoAdLoadListener)
            }
            AdConfig.BRAND_MD -> {
                MdAdManager.loadRewardVideoAd(activity, onRewardVideoAdLoadListener)
            }
            else -> {
                // An unknown brand fails at once, which also stops a retry chain that reaches such
                // a config.
                onRewardVideoAdLoadListener.error("ad brand error: ${adConfig.brand}")
            }
        }
    }

    /**
     * Same dispatch as loadAd, except that CSJ goes through the express path.
     */
    private fun loadAdNew(adConfig: AdConfig, activity: Activity, uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> {
                loadCsjRewardVideoAdNew(adConfig.adid, activity, uid, onRewardVideoAdLoadListener)
            }
            AdConfig.BRAND_ADMOB -> {
                ADMobAdManager.loadRewardVideoAd(activity, onRewardVideoAdLoadListener)
            }
            AdConfig.BRAND_MD -> {
                MdAdManager.loadRewardVideoAd(activity, onRewardVideoAdLoadListener)
            }
            else -> {
                onRewardVideoAdLoadListener.error("ad brand error: ${adConfig.brand}")
            }
        }
    }

    /**
     * Forwards both success forms, including the ad list from successNew.
     */
    private fun loadCsjRewardVideoAdNew(adid: String, activity: Activity, uid: String, onRewardVideoAdLoadListener: OnRewardVideoAdLoadListener) {
        CsjAdManager.loadRewardExpressVideoAd(adid, activity, uid, object : OnRewardVideoAdLoadListener {
            override fun successNew(rewardVideoList: List<TTNativeExpressAd>?) {
                onRewardVideoAdLoadListener.successNew(rewardVideoList)
            }
            override fun success(rewardVideoEntity: RewardVideoEntity) {
                onRewardVideoAdLoadListener.success(rewardVideoEntity)
            }
            
            // This listener takes no snapshot, so the retry uses whatever queue and index the
            // globals hold when the error arrives; retryOtherBrand then calls loadAd, not
            // loadAdNew, so any further CSJ attempt uses the non-express path.
            override fun error(msg: String) {
                retryOtherBrand(activity, uid, onRewardVideoAdLoadListener)
            }
        })
    }

    /**
     * Builds the lottery queue from sLotteryRewardVideoAdConfigList only when it is empty; while
     * it holds entries this call leaves it untouched, so later changes to the config list are not
     * picked up here.
     */
    private fun resetRetryQueue() {
        sLotteryVideoAdRetryQueue.run {
            if (sLotteryVideoAdRetryQueue.isEmpty()) {
                sLotteryVideoAdRetryQueue.addAll(sLotteryRewardVideoAdConfigList)
                if (sLotteryVideoAdRetryQueue.size > 1) {
                    // sortBy is stable and ascending, so lower weights are tried first and equal
                    // weights keep list order; e.g. weights [5, 1, 5] become [1, 5, 5].
                    sLotteryVideoAdRetryQueue.sortBy {
                        it.weight
                    }
                }
            }
        }
    }

    /**
     * Same lazy fill and ascending weight sort for the packet queue from
     * sPacketRewardVideoAdConfigList.
     */
    private fun resetRetryPacketQueue() {
        sPacketVideoAdRetryQueue.run {
            if (sPacketVideoAdRetryQueue.isEmpty()) {
                sPacketVideoAdRetryQueue.addAll(sPacketRewardVideoAdConfigList)
                if (sPacketVideoAdRetryQueue.size > 1) {
                    sPacketVideoAdRetryQueue.sortBy {
                        it.weight
                    }
                }
            }
        }
    }

    /**
     * Same lazy fill and ascending weight sort for the GGL queue from sGglRewardVideoAdConfigList.
     */
    private fun resetRetryGglQueue() {
        sGglVideoAdRetryQueue.run {
            if (sGglVideoAdRetryQueue.isEmpty()) {
                sGglVideoAdRetryQueue.addAll(sGglRewardVideoAdConfigList)
                if (sGglVideoAdRetryQueue.size > 1) {
                    sGglVideoAdRetryQueue.sortBy {
                        it.weight
                    }
                }
            }
        }
    }

    /**
     * Same lazy fill and ascending weight sort for the idiom queue from
     * sIdiomRewardVideoAdConfigList.
     */
    private fun resetRetryIdiomQueue() {
        sIdiomVideoAdRetryQueue.run {
            if (sIdiomVideoAdRetryQueue.isEmpty()) {
                sIdiomVideoAdRetryQueue.addAll(sIdiomRewardVideoAdConfigList)
                if (sIdiomVideoAdRetryQueue.size > 1) {
                    sIdiomVideoAdRetryQueue.sortBy {
                        it.weight
                    }
                }
            }
        }
    }

    /**
     * Same lazy fill and ascending weight sort for the sign queue from
     * sSignRewardVideoAdConfigList.
     */
    private fun resetRetrySignQueue() {
        sSignVideoAdRetryQueue.run {
            if (sSignVideoAdRetryQueue.isEmpty()) {
                sSignVideoAdRetryQueue.addAll(sSignRewardVideoAdConfigList)
                if (sSignVideoAdRetryQueue.size > 1) {
                    sSignVideoAdRetryQueue.sortBy {
                        it.weight
                    }
                }
            }
        }
    }

    /**
     * Same lazy fill and ascending weight sort for the newer queue from
     * sNewerRewardVideoAdConfigList.
     */
    private fun resetRetryNewerQueue() {
        sNewerVideoAdRetryQueue.run {
            if (sNewerVideoAdRetryQueue.isEmpty()) {
                sNewerVideoAdRetryQueue.addAll(sNewerRewardVideoAdConfigList)
                if (sNewerVideoAdRetryQueue.size > 1) {
                    sNewerVideoAdRetryQueue.sortBy {
                        it.weight
                    }
                }
            }
        }
    }
    
}
