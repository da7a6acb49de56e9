/*
 * Loads native feed ads for seven screen locations, using one AdConfig per request and falling
 * back through the other configs of that location when a brand fails. Each public loader takes the
 * config returned by AdConfig.getThisLoadAdConfig and checks that its location matches. It then
 * refills that location's static retry queue and calls loadAd. loadAd routes by brand to the GDT
 * or CSJ manager, and every manager error goes to retryOtherBrand, which polls the next config and
 * calls loadAd again until the queue is empty.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.manager.CsjAdManager
import com.zenledor.android.thirdparties.ad.manager.GdtAdManager
import java.util.LinkedList

class FeedAdLoader : AdLoader() {
    /**
     * Requests three ads through loadAd's default adCount, while most of the other locations ask
     * for one. If there is no top activity, nothing is loaded and the listener is never called
     * back.
     */
    override fun loadNewsFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sNewsFeedAdConfigList)
        // A config from the wrong location's list ends the request here, before the retry queue is
        // touched.
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_NEWS) {
            listener.error("location error")
            return
        }
        // The queue must be refilled before loading starts, so that every fallback in this request
        // draws from the full sorted list. The refilled queue still holds the config tried first,
        // so that brand can be attempted a second time.
        resetNewsRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sNewsFeedAdRetryQueue, thisLoadAdConfig, this, uid, listener = listener)
        }
    }

    /**
     * Like the news loader, but the count of 1 is passed along and stays fixed through every
     * retry.
     */
    override fun loadLotteryBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sLotteryBottomFeedAdConfigList)
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_LOTTERY_BOTTOM) {
            listener.error("location error")
            return
        }
        resetLotteryBottomRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sLotteryBottomFeedAdRetryQueue, thisLoadAdConfig, this, uid, 1, listener)
        }
    }

    override fun loadLotteryRewardFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sLotteryRewardFeedAdConfigList)
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_LOTTERY_REWARD) {
            listener.error("location error")
            return
        }
        resetLotteryRewardRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sLotteryRewardFeedAdRetryQueue, thisLoadAdConfig, this, uid, 1, listener)
        }
    }

    override fun loadGglFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sGglFeedAdConfigList)
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_GGL) {
            listener.error("location error")
            return
        }
        resetGglRewardRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sGglRewardFeedAdRetryQueue, thisLoadAdConfig, this, uid, 1, listener)
        }
    }

    override fun loadIdiomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sIdiomFeedAdConfigList)
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_IDIOM) {
            listener.error("location error")
            return
        }
        resetIdiomRewardRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sIdiomRewardFeedAdRetryQueue, thisLoadAdConfig, this, uid, 1, listener)
        }
    }

    /**
     * Matches against LOCATION_FEED_NEWS_RECOMMAND and, like the news feed, asks for the default
     * three ads.
     */
    override fun loadNewsDetailFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sNewsDetailFeedAdConfigList)
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_NEWS_RECOMMAND) {
            listener.error("location error")
            return
        }
        resetNewsDetailRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sNewsDetailFeedAdRetryQueue, thisLoadAdConfig, this, uid, listener = listener)
        }
    }

    override fun loadNewsDetailBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {
        val thisLoadAdConfig = AdConfig.getThisLoadAdConfig(sNewsDetailBottomFeedAdConfigList)
        if (thisLoadAdConfig.location != AdConfig.LOCATION_FEED_NEWS_BOTTOM) {
            listener.error("location error")
            return
        }
        resetNewsDetailBottomRetryQueue()
        ActivityUtils.getTopActivity()?.run {
            loadAd(sNewsDetailBottomFeedAdRetryQueue, thisLoadAdConfig, this, uid, 1, listener)
        }
    }

    /**
     * Single dispatch point for both the first attempt and every retry. An unknown brand reports
     * an error straight away and does not poll the queue, so one such config ends the fallback
     * chain even if other configs remain.
     */
    private fun loadAd(
        queue: LinkedList<AdConfig>,
        adConfig: AdConfig,
        activity: Activity,
        uid: String,
        adCount: Int = 3,
        listener: OnFeedAdLoadListener
    ) {
        when (adConfig.brand) {
            AdConfig.BRAND_CSJ -> {
                loadCsjFeedAd(queue, adConfig.adid, activity, uid, adCount, listener)
            }

            AdConfig.BRAND_GDT -> {
                loadGdtFeedAd(queue, adConfig.adid, activity, uid, adCount, listener)
            }

            else -> {
                listener.error("ad brand error: ${adConfig.brand}")
            }
        }
    }

    /**
     * Wraps the caller's listener so that success passes straight through. Any GDT failure message
     * is dropped, and the request moves on to the next queued config.
     */
    private fun loadGdtFeedAd(
        queue: LinkedList<AdConfig>,
        adid: String,
        activity: Activity,
        uid: String,
        adCount: Int = 3,
        listener: OnFeedAdLoadListener
    ) {
        GdtAdManager.loadNativeExpress(activity, adid, adCount, object : OnFeedAdLoadListener {
            override fun success(feedAdEntities: List<FeedAdEntity>) {
                listener.success(feedAdEntities)
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, adCount, listener)
            }
        })
    }


    /**
     * Mirrors loadGdtFeedAd for CSJ. Unlike the GDT call, it also passes uid to the manager.
     */
    private fun loadCsjFeedAd(
        queue: LinkedList<AdConfig>,
        adid: String,
        activity: Activity,
        uid: String,
        adCount: Int = 3,
        listener: OnFeedAdLoadListener
    ) {
        CsjAdManager.loadFeedAd(adid, activity, uid, adCount, object : OnFeedAdLoadListener {
            override fun success(feedAdEntities: List<FeedAdEntity>) {
                listener.success(feedAdEntities)
            }

            override fun error(msg: String) {
                retryOtherBrand(queue, activity, uid, adCount, listener)
            }
        })

    }

    /**
     * Keeps the fallback going one config at a time. For example, with configs A (weight 1) and B
     * (weight 2) and B chosen first: B fails, then A is polled and fails, then B is polled again
     * and fails, and the empty queue reports the final error. That is three attempts from two
     * configs.
     */
    private fun retryOtherBrand(
        queue: LinkedList<AdConfig>,
        activity: Activity,
        uid: String,
        adCount: Int,
        listener: OnFeedAdLoadListener
    ) {
        // poll on an empty LinkedList returns null, so this check and the null check below lead to
        // the same error.
        if (queue.isEmpty()) {
            listener.error("retry complete, no ad available")
            return
        }
        val config = queue.poll()
        if (config == null) {
            listener.error("retry complete, no ad available")
            return
        }
        loadAd(queue, config, activity, uid, adCount, listener)
    }

    /**
     * sortBy sorts the list in place in ascending weight order and is stable, so the lowest weight
     * is polled first and equal weights keep their list order. With zero or one element, sorting
     * would change nothing anyway.
     */
    private fun resetNewsRetryQueue() {
        sNewsFeedAdRetryQueue.clear()
        sNewsFeedAdRetryQueue.addAll(sNewsFeedAdConfigList)
        if (sNewsFeedAdRetryQueue.size > 1) {
            sNewsFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    private fun resetLotteryBottomRetryQueue() {
        sLotteryBottomFeedAdRetryQueue.clear()
        sLotteryBottomFeedAdRetryQueue.addAll(sLotteryBottomFeedAdConfigList)
        if (sLotteryBottomFeedAdRetryQueue.size > 1) {
            sLotteryBottomFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    private fun resetLotteryRewardRetryQueue() {
        sLotteryRewardFeedAdRetryQueue.clear()
        sLotteryRewardFeedAdRetryQueue.addAll(sLotteryRewardFeedAdConfigList)
        if (sLotteryRewardFeedAdRetryQueue.size > 1) {
            sLotteryRewardFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    /**
     * Fills the queue used by loadGglFeedAd from sGglFeedAdConfigList.
     */
    private fun resetGglRewardRetryQueue() {
        sGglRewardFeedAdRetryQueue.clear()
        sGglRewardFeedAdRetryQueue.addAll(sGglFeedAdConfigList)
        if (sGglRewardFeedAdRetryQueue.size > 1) {
            sGglRewardFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    private fun resetIdiomRewardRetryQueue() {
        sIdiomRewardFeedAdRetryQueue.clear()
        sIdiomRewardFeedAdRetryQueue.addAll(sIdiomFeedAdConfigList)
        if (sIdiomRewardFeedAdRetryQueue.size > 1) {
            sIdiomRewardFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    private fun resetNewsDetailRetryQueue() {
        sNewsDetailFeedAdRetryQueue.clear()
        sNewsDetailFeedAdRetryQueue.addAll(sNewsDetailFeedAdConfigList)
        if (sNewsDetailFeedAdRetryQueue.size > 1) {
            sNewsDetailFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    private fun resetNewsDetailBottomRetryQueue() {
        sNewsDetailBottomFeedAdRetryQueue.clear()
        sNewsDetailBottomFeedAdRetryQueue.addAll(sNewsDetailBottomFeedAdConfigList)
        if (sNewsDetailBottomFeedAdRetryQueue.size > 1) {
            sNewsDetailBottomFeedAdRetryQueue.sortBy { it.weight }
        }
    }

    /**
     * The queues live in the companion object, so all FeedAdLoader instances share them. A new
     * request for a location clears and refills that location's queue, and any earlier request
     * still polling the same queue then reads the refilled contents.
     */
    companion object {
        val sNewsFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sLotteryBottomFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sLotteryRewardFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sGglRewardFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sIdiomRewardFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sNewsDetailFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
        val sNewsDetailBottomFeedAdRetryQueue: LinkedList<AdConfig> = LinkedList()
    }
}
