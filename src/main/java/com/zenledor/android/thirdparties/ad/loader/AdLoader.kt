/*
 * Keeps one cached loader instance per ad kind, plus shared static lists that hold ad
 * configurations grouped by placement. setupAdConfigs takes the whole configuration list and sorts
 * each entry into a local bucket by its location. It then clears each shared list and refills it
 * from its bucket. The concrete loaders come from getLoader and override the open load methods.
 * Each base load method has an empty body, so calling one that a subclass does not override does
 * nothing and never reaches the listener.
 */
package com.zenledor.android.thirdparties.ad.loader

import android.view.View
import android.view.ViewGroup
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener

/**
 * Abstract base for the per-kind loaders; all shared state lives in the companion object, so it is
 * process-wide rather than per instance.
 */
abstract class AdLoader {
    companion object {
        /**
         * Keys accepted by getLoader; any other string makes getLoader throw.
         */
        const val LOADER_TYPE_SPLASH = "splash"
        const val LOADER_TYPE_FEED = "feed"
        const val LOADER_TYPE_INTERACTION = "interaction"
        const val LOADER_TYPE_REWARD_VIDEO = "reward_video"

        /**
         * A fraction of one (0.85), not a whole-number percentage; nothing in this class reads it.
         */
        const val SPLASH_AD_CONTAINER_HEIGHT_PERCENT = 0.85

        /**
         * Lazily filled cache of loader instances, keyed by the type strings above; entries are
         * added but never removed here.
         */
        private val mLoaders = mutableMapOf<String, AdLoader>()

        /**
         * Each of these lists is a val that keeps its identity: setupAdConfigs only clears and
         * refills it, so any reference held elsewhere sees the new contents.
         */
        internal val sSplashAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupSplashAdData)
        internal val sNewsFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupNewsFeedAdData)
        internal val sLotteryBottomFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupLotteryBottomFeedAdData)
        internal val sLotteryRewardFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupLotteryRewardFeedAdData)
        internal val sDailyInteractionAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupDailyInteractionAdData)
        internal val sLotteryInteractionAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupLotteryInteractionAdData)
        internal val sLotteryRewardVideoAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupLotteryVideoAdData)
        internal val sPacketRewardVideoAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupPacketVideoData)
        internal val sGglFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupGglFeedAdData）
        internal val sGglRewardVideoAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupGglVideoData）
        internal val sIdiomRewardVideoAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupIdiomVideoData）
        internal val sIdiomFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupIdiomFeedAdData）
        internal val sNewsDetailFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupNewsDetailFeedAdData）
        internal val sNewsDetailBottomFeedAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupNewsDetailBottomFeedAdData）
        internal val sSignRewardVideoAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupSignVideoData）
        internal val sNewerRewardVideoAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupNewerVideoData）
        /**
         * Unlike the internal lists above, this one and the next two are public, so code outside
         * the module can read them too.
         */
        val sMainFrameAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值(setupMainFrameAdData)
        val sHallFrameAdConfigList = mutableListOf<AdConfig>() //setupAdConfigs 的时候进行赋值（setupRedPacketHallAdData）
        val sPacketFrameAdConfigList = mutableListOf<AdConfig>()

        /**
         * Returns the cached loader for a type, or creates and caches it. For example, calling
         * getLoader("feed") twice returns the same FeedAdLoader, while getLoader("banner") throws
         * IllegalArgumentException.
         */
        fun getLoader(type: String): AdLoader {
            var loader = mLoaders[type]
            if (loader == null) {
                // The exception is thrown before the cache write, so an unknown type never leaves
                // an entry behind.
                loader = when (type) {
                    LOADER_TYPE_SPLASH -> SplashAdLoader()
                    LOADER_TYPE_FEED -> FeedAdLoader()
                    LOADER_TYPE_INTERACTION -> InteractionAdLoader()
                    LOADER_TYPE_REWARD_VIDEO -> RewardVideoAdLoader()
                    else -> throw IllegalArgumentException("loader type not exist!!!")
                }
                // A loader is cached only after it has been built successfully.
                mLoaders[type] = loader
            }
            return loader
        }

        /**
         * Replaces the contents of every placement list with the matching entries from adsense. It
         * is the only code in this class that fills the internal lists.
         */
        internal fun setupAdConfigs(adsense: List<AdConfig>) {
            // The entries are collected into local buckets first, so the shared lists change only
            // after the whole input has been classified.
            val splashAds = mutableListOf<AdConfig>()
            val newsFeedAds = mutableListOf<AdConfig>()
            val lotteryBottomFeedAds = mutableListOf<AdConfig>()
            val lotteryRewardFeedAds = mutableListOf<AdConfig>()
            val lotteryRewardVideoAds = mutableListOf<AdConfig>()
            val dailyInteractionAds = mutableListOf<AdConfig>()
            val lotteryInteractionAds = mutableListOf<AdConfig>()
            val mainFrameAds = mutableListOf<AdConfig>()
            val redPacketHallAds = mutableListOf<AdConfig>()
            val packetVideoAds = mutableListOf<AdConfig>()
            val gglFeedAds = mutableListOf<AdConfig>()
            val gglVideoAds = mutableListOf<AdConfig>()
            val idiomFeedAds = mutableListOf<AdConfig>()
            val idiomVideoAds = mutableListOf<AdConfig>()
            val newsDetailFeedAds = mutableListOf<AdConfig>()
            val newsDetailBottomFeedAds = mutableListOf<AdConfig>()
            val signVideoAds = mutableListOf<AdConfig>()
            val newerVideoAds = mutableListOf<AdConfig>()

            // Each config goes into exactly one bucket, chosen by its location. Duplicates and
            // input order are kept. For example, [A splash, B feed-news, C splash] gives splashAds
            // [A, C] and newsFeedAds [B].
            val singleStreamTypes = adsense.map {
                // The cases compare location against AdConfig constants. A config whose location
                // matches none of them is logged with LogUtil.i and left out of every list.
                when (it.location) {
                    AdConfig.LOCATION_SPLASH -> splashAds.add(it) //启动页
                    AdConfig.LOCATION_FEED_NEWS -> newsFeedAds.add(it) //主页信息流
                    AdConfig.LOCATION_INTERACTION_HOME -> dailyInteractionAds.add(it) //每日任务互动广告
                    AdConfig.LOCATION_FEED_LOTTERY_BOTTOM -> lotteryBottomFeedAds.add(it) //首页全民抽奖 信息流1
                    AdConfig.LOCATION_FEED_LOTTERY_REWARD -> lotteryRewardFeedAds.add(it) //首页抽奖包 信息流2
                    AdConfig.LOCATION_FEED_LOTTERY_VIDEO -> lotteryRewardVideoAds.add(it) //首页抽奖包 激励性视频
                    AdConfig.LOCATION_INTERACTION_LOTTERY -> lotteryInteractionAds.add(it) //首页未领取抽奖包互动广告
                    AdConfig.LOCATION_HOME_FRAME -> mainFrameAds.add(it) //主页框架广告
                    AdConfig.LOCATION_RED_PACKET_HALL -> redPacketHallAds.add(it) //抢红包大厅信息流
                    AdConfig.LOCATION_PACKET_REWARD -> packetVideoAds.add(it) //领取红包激励性视频
                    AdConfig.LOCATION_FEED_GGL -> gglFeedAds.add(it) //刮刮乐信息流
                    AdConfig.LOCATION_GGL_REWARD -> gglVideoAds.add(it) //刮刮乐视频
                    AdConfig.LOCATION_FEED_IDIOM -> idiomFeedAds.add(it) //成语信息流
                    AdConfig.LOCATION_IDIOM_REWARD -> idiomVideoAds.add(it) //成语视频
                    AdConfig.LOCATION_FEED_NEWS_RECOMMAND -> newsDetailFeedAds.add(it) //新闻详情页信息流广告
                    AdConfig.LOCATION_FEED_NEWS_BOTTOM -> newsDetailBottomFeedAds.add(it) //新闻详情页底部信息流广告
                    AdConfig.LOCATION_SIGN_REWARD -> signVideoAds.add(it) //签到视频广告
                    AdConfig.LOCATION_NEWER_REWARD -> newerVideoAds.add(it) //新手礼包视频广告
                    else -> LogUtil.i("unknown ad config location: $it")
                }
            }
            // Every setter runs even when its bucket is empty, so a placement that is missing from
            // the new input ends up with an empty list instead of keeping the previous configs.
            // Each setter touches only its own list, so the call order does not matter.
            setupSplashAdData(splashAds)
            setupNewsFeedAdData(newsFeedAds)
            setupLotteryBottomFeedAdData(lotteryBottomFeedAds)
            setupLotteryRewardFeedAdData(lotteryRewardFeedAds)
            setupLotteryVideoAdData(lotteryRewardVideoAds)
            setupDailyInteractionAdData(dailyInteractionAds)
            setupLotteryInteractionAdData(lotteryInteractionAds)
            setupMainFrameAdData(mainFrameAds)
            setupRedPacketHallAdData(redPacketHallAds)
            setupPacketVideoData(packetVideoAds)
            setupGglFeedAdData(gglFeedAds)
            setupGglVideoData(gglVideoAds)
            setupIdiomFeedAdData(idiomFeedAds)
            setupIdiomVideoData(idiomVideoAds)
            setupNewsDetailFeedAdData(newsDetailFeedAds)
            setupNewsDetailBottomFeedAdData(newsDetailBottomFeedAds)
            setupSignVideoData(signVideoAds)
            setupNewerVideoData(newerVideoAds)
        }

        /**
         * Every setup method below follows the same clear-then-addAll pattern on one target list.
         * The red-packet-hall bucket is written to sHallFrameAdConfigList.
         */
        private fun setupRedPacketHallAdData(redHallAdList: List<AdConfig>) {
            with(sHallFrameAdConfigList) {
                clear()
                addAll(redHallAdList)
            }
        }

        /**
         * The home-frame bucket goes to the public sMainFrameAdConfigList.
         */
        private fun setupMainFrameAdData(mainFrameAdList: List<AdConfig>) {
            with(sMainFrameAdConfigList) {
                clear()
                addAll(mainFrameAdList)
            }
        }

        /**
         * The daily-task interaction configs are kept apart from the lottery interaction configs
         * that the next method stores.
         */
        private fun setupDailyInteractionAdData(interactionAdList: List<AdConfig>) {
            with(sDailyInteractionAdConfigList) {
                clear()
                addAll(interactionAdList)
            }
        }

        private fun setupLotteryInteractionAdData(interactionAdList: List<AdConfig>) {
            with(sLotteryInteractionAdConfigList) {
                clear()
                addAll(interactionAdList)
            }
        }

        /**
         * The splash configs replace the previous set in full; with an empty input the list is
         * left empty.
         */
        private fun setupSplashAdData(adConfigs: List<AdConfig>) {
            with(sSplashAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        private fun setupLotteryBottomFeedAdData(adConfigs: List<AdConfig>) {
            with(sLotteryBottomFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        private fun setupLotteryRewardFeedAdData(adConfigs: List<AdConfig>) {
            with(sLotteryRewardFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * The lottery video bucket feeds sLotteryRewardVideoAdConfigList, whose name differs from
         * this method's.
         */
        private fun setupLotteryVideoAdData(adConfigs: List<AdConfig>) {
            with(sLotteryRewardVideoAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        private fun setupNewsFeedAdData(adConfigs: List<AdConfig>) {
            with(sNewsFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * The packet video bucket goes to sPacketRewardVideoAdConfigList.
         */
        private fun setupPacketVideoData(adConfigs: List<AdConfig>) {
            with(sPacketRewardVideoAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        private fun setupGglFeedAdData(adConfigs: List<AdConfig>) {
            with(sGglFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * The scratch-card video bucket goes to sGglRewardVideoAdConfigList.
         */
        private fun setupGglVideoData(adConfigs: List<AdConfig>) {
            with(sGglRewardVideoAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        private fun setupIdiomFeedAdData(adConfigs: List<AdConfig>) {
            with(sIdiomFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * The idiom video bucket goes to sIdiomRewardVideoAdConfigList.
         */
        private fun setupIdiomVideoData(adConfigs: List<AdConfig>) {
            with(sIdiomRewardVideoAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * The recommendation location feeds the news-detail list; the bottom location is handled
         * by the next method.
         */
        private fun setupNewsDetailFeedAdData(adConfigs: List<AdConfig>) {
            with(sNewsDetailFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        private fun setupNewsDetailBottomFeedAdData(adConfigs: List<AdConfig>) {
            with(sNewsDetailBottomFeedAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * The sign-in video bucket goes to sSignRewardVideoAdConfigList.
         */
        private fun setupSignVideoData(adConfigs: List<AdConfig>) {
            with(sSignRewardVideoAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }

        /**
         * Last setter; the newcomer-gift video bucket goes to sNewerRewardVideoAdConfigList.
         */
        private fun setupNewerVideoData(adConfigs: List<AdConfig>) {
            with(sNewerRewardVideoAdConfigList) {
                clear()
                addAll(adConfigs)
            }
        }
    }

    /**
     * The splash load is the only one that takes views: a container to show the ad in and a
     * separate skip view. The base body is a no-op.
     */
    open fun loadSplashAd(adContainer: ViewGroup, skipContainer: View, uid: String, listener: OnSplashAdLoadListener) {

    }

    /**
     * The feed-style loads below all report through OnFeedAdLoadListener and do nothing unless a
     * subclass overrides them.
     */
    open fun loadNewsFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    open fun loadLotteryBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    open fun loadLotteryRewardFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    /**
     * The reward-video loads report through OnRewardVideoAdLoadListener; the base versions are
     * empty.
     */
    open fun loadLotteryRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {

    }

    /**
     * Both interaction loads use OnInteractionAdLoadListener; by default they do nothing.
     */
    open fun loadDailyInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {

    }

    open fun loadLotteryInteractionAd(uid: String, listener: OnInteractionAdLoadListener) {

    }

    /**
     * Packet reward video load; an empty default like the others.
     */
    open fun loadPacketRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {

    }

    open fun loadGglFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    open fun loadGglRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {

    }

    /**
     * Idiom reward video load; a no-op unless overridden.
     */
    open fun loadIdiomRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {

    }

    open fun loadIdiomFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    open fun loadNewsDetailFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    /**
     * The news-detail bottom feed load is distinct from the news-detail feed load above it.
     */
    open fun loadNewsDetailBottomFeedAd(uid: String, listener: OnFeedAdLoadListener) {

    }

    /**
     * Sign-in reward video load; the default does nothing.
     */
    open fun loadSignRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {

    }

    /**
     * Newcomer reward video load; like every load here, it has an empty base body.
     */
    open fun loadNewerRewardVideoAd(uid: String, listener: OnRewardVideoAdLoadListener) {

    }
}
