/*
 * Loads an interaction ad for two placements, daily and lottery. It tries one chosen config first,
 * then falls back through a retry queue holding all configs for that placement. Each public load
 * checks the chosen config's location, refills and weight-sorts that placement's queue, and passes
 * the top activity to loadAd. loadAd dispatches by brand to the GDT or CSJ manager. Each manager's
 * error callback polls the next config and loads again, while success and close go straight to the
 * caller's listener, so the caller gets success, close, or a final error once the queue runs out.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import java.util.LinkedList

/**
 * ad loader for [3,7]
 */
class InteractionAdLoader : AdLoader() {

    companion object {
        /**
         * These companion queues are shared by every instance; each load call clears and refills
         * its queue, and retries consume it by polling from the head.
         */
        val sDailyInteractionAdRetryQueue = LinkedList<AdConfig>()
        val sLotteryInteractionAdRetryQueue = LinkedList<AdConfig>()
    }

    override fun loadDailyInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sDailyInteractionAdConfigList)
        // A config for another placement is rejected before any queue or network work.
        if (config.location != AdConfig.LOCATION_INTERACTION_HOME) {
            listener.error("location error")
            return
        }

        // The queue holds every config of the list, so the config chosen above is also in it.
        resetDailyRetryQueue(sDailyInteractionAdRetryQueue, sDailyInteractionAdConfigList)
        // With no top activity nothing is loaded and the listener is never called.
        ActivityUtils.getTopActivity()?.let {
            loadAd(sDailyInteractionAdRetryQueue, config, it, uid, listener)
        }
    }

    override fun loadLotteryInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {
        val config = AdConfig.getThisLoadAdConfig(sLotteryInteractionAdConfigList)
        if (config.location != AdConfig.LOCATION_INTERACTION_LOTTERY) {
            listener.error("location error")
            return
        }

        resetDailyRetryQueue(sLotteryInteractionAdRetryQueue, sLotteryInteractionAdConfigList)
        ActivityUtils.getTopActivity()?.let {
            loadAd(sLotteryInteractionAdRetryQueue, config, it, uid, listener)
        }
    }

    /**
     * retry other brand
     */
    private fun retryOtherBrand(queue: LinkedList<AdConfig>, activity: Activity, uid: String, listener: OnInteractionAdLoadListener) {
        // An empty queue ends the fallback chain with a single error to the caller.
        if (queue.isEmpty()) {
            listener.error("retry complete, no ad available")
            return
        }

        // poll takes the lowest weight first, since the queue was sorted ascending; for example,
        // weights 5, 1, 3 are tried as 1, 3, 5.
        val config = queue.poll()
        if (config == null) {
            listener.error("retry complete, no ad available")
            return
        }
        loadAd(queue, config, activity, uid, listener)
    }

    /**
     * load ad
     */
    private fun loadAd(queue: LinkedList<AdConfig>, adConfig: AdConfig, activity: Activity,
                       uid: String, listener: OnInteractionAdLoadListener) {
        // An unknown brand ends the load with an error at once, without trying the rest of the
        // queue.
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> loadCsjInteractionAd(queue, adConfig.adid, activity, uid, listener)
            AdConfig.BRAND_GDT -> loadGdtInteractionAd(queue, adConfig.adid, activity, uid, listener)
            else -> listener.error("ad brand error: " + adConfig.brand)
        }
    }

    /**
     * load GDT interaction ad
     */
    private fun loadGdtInteractionAd(queue: LinkedList<AdConfig>, adid: String, activity: Activity,
                                     uid: String, listener: OnInteractionAdLoadListener) {
        GdtAdManager.loadInteractionAd(adid, activity, object : OnInteractionAdLoadListener {
            override fun close() {
                listener.close()
            }

            override fun success(ads: List<InteractionAdEntity>) {
                listener.success(ads)
            }

            // The provider's message is dropped; any failure moves on to the next queued config.
            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, listener)
            }
        })
    }

    /**
     * load CSJ interaction ad
     */
    private fun loadCsjInteractionAd(queue: LinkedList<AdConfig>, adid: String, activity: Activity,
                                     uid: String, listener: OnInteractionAdLoadListener) {
        CsjAdManager.loadInteractionExpressAd(adid, activity, uid, object : OnInteractionAdLoadListener {
            override fun close() {
                listener.close()
            }

            override fun success(ads: List<InteractionAdEntity>) {
                listener.success(ads)
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, listener)
            }
        })
    }

    /**
     * reset retry queue
     */
    private fun resetDailyRetryQueue(queue: LinkedList<AdConfig>, list: List<AdConfig>) {
        queue.clear()
        queue.addAll(list)
        // sort by weight
        if (queue.size > 1) {
            // sortBy is stable, so configs with equal weight keep their list order.
            queue.sortBy {
                it.weight
            }
        }
    }

}
