/*
 * Loads feed ads through the "feed" AdLoader and places them either into a HomeAdapter list or
 * into a single container view. The two list loaders insert the returned ads at spaced positions
 * in the adapter data. The container loaders all pass their results to lotteryFeedLoadSuccess,
 * which shows the first ad as a GDT express view, a CSJ native view built from a layout, or both.
 * Each container loader first writes the shared channel field, and that value later picks which
 * analytics events fire, so the most recent load decides the tagging of every ad still on screen.
 */
package com.zenledor.android.mm.business.widgets.ad

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.ActivityUtils
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeAd
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.NewsFeedAdEntity
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.showGdtAdWithAdContainer
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.loader.AdLoader

/**
 * feed 广告
 */
object FeedAdManager {
    const val TAG = "FeedAdManager"
    /**
     * Number of list items left between two inserted ads; both list loaders use it in their
     * position formula.
     */
    const val AD_INTERVAL = 3

    /**
     * This is read when load and ad callbacks run, so it holds the channel of the most recent load
     * call. loadLotteryFeed resets it to the empty default.
     */
    private var channel = ""

    /**
     * Requests news list ads; sourceSize is the index where the newly loaded page starts, so the
     * ads land inside that page rather than among earlier items.
     */
    fun loadNewsFeedAd(adapter: HomeAdapter, sourceSize: Int = 0) {
        AdLoader.getLoader("feed")
            .loadNewsFeedAd(BusinessConstants.sCurrentUserInvitationCode, object : OnFeedAdLoadListener {
                override fun success(feedAdEntities: List<FeedAdEntity>) {
                    feedAdEntities.mapIndexed { index, feedAdEntity ->
                        val adEntity = NewsFeedAdEntity(feedAdEntity.ttFeedAd, feedAdEntity.nativeExpressADView)
                        adEntity.mSpanSize = 2
                        // Each earlier ad already pushed the list down by one, hence the added
                        // index. With sourceSize 10, index 0 goes to 3+0+10 = 13 and index 1 goes
                        // to 6+1+10 = 17, which leaves three content items (14 to 16) between the
                        // two ads.
                        val pos = (index + 1) * AD_INTERVAL + index + sourceSize
                        // Inserting at exactly data.size appends. A position beyond it drops the
                        // ad, and since later positions only grow while the size stays the same,
                        // every following ad is dropped too.
                        if (pos <= adapter.data.size) {
                            adapter.data.add(pos, adEntity)
                            // Adapter positions count header views before the data items, so the
                            // data index is shifted by headerLayoutCount.
                            adapter.notifyItemInserted(pos + adapter.headerLayoutCount)
                        }
                    }
                }

                override fun error(msg: String) {
                    LogUtil.i("news feed ad error: $msg")
                }
            })
    }

    /**
     * Uses the same placement as loadNewsFeedAd but requests the detail-page ad slot.
     */
    fun loadNewsDetailFeedAd(adapter: HomeAdapter, sourceSize: Int = 0) {
        AdLoader.getLoader("feed")
            .loadNewsDetailFeedAd(BusinessConstants.sCurrentUserInvitationCode, object : OnFeedAdLoadListener {
                override fun success(feedAdEntities: List<FeedAdEntity>) {
                    feedAdEntities.mapIndexed { index, feedAdEntity ->
                        val adEntity = NewsFeedAdEntity(feedAdEntity.ttFeedAd, feedAdEntity.nativeExpressADView)
                        adEntity.mSpanSize = 2
                        val pos = (index + 1) * AD_INTERVAL + index + sourceSize
                        if (pos <= adapter.data.size) {
                            adapter.data.add(pos, adEntity)
                            adapter.notifyItemInserted(pos + adapter.headerLayoutCount)
                        }
                    }
                }

                override fun error(msg: String) {
                    LogUtil.i("news feed ad error: $msg")
                }
            })
    }

    fun loadNewsDetailBottomFeed(adContainer: ViewGroup) {
        // Set before the request so the value is already in place when the callback shows the ad
        // and when interaction events are tagged.
        channel = "news_detail_bottom"
        AdLoader.getLoader("feed")
            .loadNewsDetailBottomFeedAd(BusinessConstants.sCurrentUserInvitationCode, object : OnFeedAdLoadListener {
                override fun success(feedAdEntities: List<FeedAdEntity>) {
                    lotteryFeedLoadSuccess(feedAdEntities, adContainer)
                }

                override fun error(msg: String) {
                    LogUtil.i("lottery ggl feed ad error: $msg")
                }
            })
    }

    fun loadLotteryFeed(adContainer: ViewGroup, location: Int) {
        // Cleared even when location matches neither branch, in which case no request is made at
        // all.
        channel = ""
        // Only 4 (bottom slot) and 5 (reward slot) load an ad; any other value is ignored.
        when (location) {
            4 -> {
                AdLoader.getLoader("feed")
                    .loadLotteryBottomFeedAd(
                        BusinessConstants.sCurrentUserInvitationCode,
                        object : OnFeedAdLoadListener {
                            override fun success(feedAdEntities: List<FeedAdEntity>) {
                                lotteryFeedLoadSuccess(feedAdEntities, adContainer)
                            }

                            override fun error(msg: String) {
                                LogUtil.i("lottery bottom feed ad error: $msg")
                            }
                        })
            }
            5 -> {
                AdLoader.getLoader("feed")
                    .loadLotteryRewardFeedAd(
                        BusinessConstants.sCurrentUserInvitationCode,
                        object : OnFeedAdLoadListener {
                            override fun success(feedAdEntities: List<FeedAdEntity>) {
                                lotteryFeedLoadSuccess(feedAdEntities, adContainer)
                            }

                            override fun error(msg: String) {
                                LogUtil.i("lottery reward feed ad error: $msg")
                            }
                        })
            }
        }
    }

    fun loadIdiomFeed(adContainer: ViewGroup) {
        channel = "idiom"
        AdLoader.getLoader("feed").loadIdiomFeedAd(
            BusinessConstants.sCurrentUserInvitationCode,
            object : OnFeedAdLoadListener {
                override fun success(feedAdEntities: List<FeedAdEntity>) {
                    lotteryFeedLoadSuccess(feedAdEntities, adContainer)
                }

                override fun error(msg: String) {
                    LogUtil.i("lottery ggl feed ad error: $msg")
                }
            })
    }

    /**
     * The "ggl" channel is the one that switches CSJ load, show and click events to their own
     * event ids.
     */
    fun loadGglFeed(adContainer: ViewGroup) {
        channel = "ggl"
        AdLoader.getLoader("feed").loadGglFeedAd(
            BusinessConstants.sCurrentUserInvitationCode,
            object : OnFeedAdLoadListener {
                override fun success(feedAdEntities: List<FeedAdEntity>) {
                    lotteryFeedLoadSuccess(feedAdEntities, adContainer)
                }

                override fun error(msg: String) {
                    LogUtil.i("lottery ggl feed ad error: $msg")
                }
            })
    }

    /**=======================内部方法=======================*/

    private fun lotteryFeedLoadSuccess(feedAdEntities: List<FeedAdEntity>, adContainer: ViewGroup) {
        // An empty result leaves the container untouched, and only the first entity is ever shown;
        // the rest are discarded.
        if (feedAdEntities.isNotEmpty()) {
            val adEntity = feedAdEntities[0]
            val nativeExpressADView = adEntity.nativeExpressADView
            // An entity may carry a GDT view, a CSJ ad, or both. Each non-null one is shown in
            // turn, and the CSJ path runs last and clears the container before adding its own
            // view.
            if (nativeExpressADView != null) {
                nativeExpressADView.showGdtAdWithAdContainer(adContainer, channel)
            }
            val ttFeedAd = adEntity.ttFeedAd
            if (ttFeedAd != null) {
                // An extra load event is recorded only for the "ggl" channel.
                if (channel == "ggl") {
                    MobclickAgent.onEventObject(CommonApp.context, "101304", mapOf("ad_channel" to "csj"))
                }
                showLotteryBottomCsjAd(ttFeedAd, adContainer)
            }
        }
    }

    /**
     * Builds a big-image view for a CSJ native ad, swaps it into the container and registers it
     * with the SDK for impressions and clicks.
     */
    private fun showLotteryBottomCsjAd(ad: TTFeedAd, adContainer: ViewGroup) {
        val view = LayoutInflater.from(CommonApp.context).inflate(R.layout.layout_lottery_ad_big_img, null)
        view.findViewById<ImageView>(R.id.iv_icon).setImageBitmap(ad.adLogo)
        val mAdWidget = view.findViewById<TextView>(R.id.tv_ad_title)
        mAdWidget.text = ad.description
        val tvSource = view.findViewById<TextView>(R.id.tv_ad_source)
        tvSource.text = ad.source
        val ivCover = view.findViewById<ImageView>(R.id.iv_cover)
        // Only the first image URL is loaded; when there are no images, the placeholder drawable
        // fills the cover.
        if (ad.imageList.isNotEmpty()) {
            ImageLoader.loadImage(ad.imageList[0].imageUrl, ivCover)
        } else {
            ivCover.setImageResource(R.drawable.place_holder)
        }
        adContainer.removeAllViews()
        adContainer.addView(view)
        // A click anywhere on the container is forwarded to the ad view, which is registered below
        // as the clickable view. The forwarded click goes to whatever listener the view holds at
        // click time, so registering afterwards still takes effect.
        adContainer.setOnClickListener {
            view.callOnClick()
        }
        // The cast needs the inflated layout's root to be a ViewGroup, or it throws
        // ClassCastException. The same view is passed as both the click list and the
        // creative-click list.
        ad.registerViewForInteraction(
            (view as ViewGroup),
            listOf(view),
            listOf(view),
            object : TTNativeAd.AdInteractionListener {
                override fun onAdClicked(view: View?, ad: TTNativeAd?) {
                    LogUtil.i("csj feed ad onAdClicked: ${ad?.title}")
                    // channel is read when the click happens, so a load for another channel made
                    // since the ad was shown changes which event id is sent.
                    if (channel == "ggl") {
                        MobclickAgent.onEventObject(CommonApp.context, "101307", mapOf("ad_channel" to "csj"))
                    } else {
                        MobclickAgent.onEventObject(CommonApp.context, "101009", mapOf("ad_channel" to "csj"))
                    }
                }

                override fun onAdShow(ad: TTNativeAd?) {
                    LogUtil.i("csj feed ad onAdShow: ${ad?.title}")
                    // Impression events follow the same channel rule as clicks, read at the moment
                    // the SDK reports the show.
                    if (channel == "ggl") {
                        MobclickAgent.onEventObject(CommonApp.context, "101306", mapOf("ad_channel" to "csj"))
                    } else {
                        MobclickAgent.onEventObject(CommonApp.context, "101008", mapOf("ad_channel" to "csj"))
                    }
                }

                override fun onAdCreativeClick(view: View?, ad: TTNativeAd?) {
                    LogUtil.i("csj feed ad onAdCreativeClick: ${ad?.title}")
                }
            })
        // Hands the SDK the activity currently on top, which it uses for app-download ads started
        // from this view.
        ad.setActivityForDownloadApp(ActivityUtils.getTopActivity())
    }
}
