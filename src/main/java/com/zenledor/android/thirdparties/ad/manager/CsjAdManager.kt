/*
 * Starts the CSJ ad SDK and loads interstitial express, feed, splash, reward video and express
 * draw-feed ads. Each load method creates a TTAdNative for the given activity and builds an AdSlot
 * through createAdSlot. It then turns the SDK callback into calls on the app's listener: loaded
 * ads go to success, mostly wrapped in entity types, while SDK errors, timeouts and null results
 * become text passed to error. The object keeps no state of its own.
 */
package com.zenledor.android.thirdparties.ad.manager

import android.app.Activity
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.AdSlot
import com.bytedance.sdk.openadsdk.TTAdConfig
import com.bytedance.sdk.openadsdk.TTAdManager
import com.bytedance.sdk.openadsdk.TTAdNative
import com.bytedance.sdk.openadsdk.TTAdSdk
import com.bytedance.sdk.openadsdk.TTFeedAd
import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.bytedance.sdk.openadsdk.TTRewardVideoAd
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.thirdparties.R
import com.zenledor.android.thirdparties.ad.feed.FeedAdEntity
import com.zenledor.android.thirdparties.ad.feed.OnFeedAdLoadListener
import com.zenledor.android.thirdparties.ad.interaction.InteractionAdEntity
import com.zenledor.android.thirdparties.ad.interaction.OnInteractionAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import com.zenledor.android.thirdparties.ad.video.OnRewardVideoAdLoadListener
import com.zenledor.android.thirdparties.ad.video.RewardVideoEntity

object CsjAdManager {
    /**
     * Reads the app id and app name from string resources and turns off texture view, debug mode
     * and multi-process support. The version is then logged through the same manager getter the
     * load methods use.
     */
    fun init() {
        TTAdSdk.init(
            CommonApp.context,
            TTAdConfig.Builder()
                .appId(CommonApp.context.getString(R.string.csj_app_id))
                .useTextureView(false)
                .appName(CommonApp.context.getString(R.string.app_name))
                .titleBarTheme(0)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(false)
                .debug(false)
                .directDownloadNetworkType(4, 1)
                .supportMultiProcess(false)
                .build()
        )
        LogUtil.i("current csj sdk version: ${csjAdManager.sdkVersion}")
    }

    /**
     * Passes the application context, not an activity.
     */
    fun requestPermissionIfNecessary() {
        csjAdManager.requestPermissionIfNecessary(CommonApp.context)
    }

    fun loadInteractionExpressAd(
        adid: String,
        activity: Activity,
        uid: String,
        listener: OnInteractionAdLoadListener
    ) {
        // Takes 90% of the app screen width in pixels and converts it to dp for the express view.
        // For example, 1080 px gives 972 px, which at density 3 is 324 dp. The slot then asks for
        // a 324 × 486 dp express view (height is width / 2 * 3) and a 972 × 972 px image.
        val screenWidth = ScreenUtils.getAppScreenWidth() * 0.9
        val dip = ConvertUtils.px2dp(screenWidth.toFloat())
        val adNative: TTAdNative = csjAdManager.createAdNative(activity)
        // An empty adid falls back to the interstitial ad id resource; any other value is used as
        // given.
        val adCodeID = adid.ifEmpty { CommonApp.context.getString(R.string.csj_ad_id_insert_screen) }
        adNative.loadInteractionExpressAd(
            createAdSlot(
                adCodeID,
                uid = uid,
                imageWidth = screenWidth.toInt(),
                imageHeight = screenWidth.toInt(),
                expressViewWidth = dip.toFloat(),
                expressViewHeight = dip.toFloat() / 2 * 3,
                isInteraction = true
            ),
            object : TTAdNative.NativeExpressAdListener {
                // A null list and an empty list are both errors, with different messages. So
                // success only receives at least one ad, each wrapped in InteractionAdEntity in
                // SDK order.
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    if (ads == null) {
                        listener.error("ads list is null")
                    } else if (ads.isEmpty()) {
                        listener.error("ads list is empty")
                    } else {
                        val resultAds = ads.map { ad -> InteractionAdEntity(ad) }
                        listener.success(resultAds)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    listener.error("csj interaction express ad error: code: $code, message: $message")
                }
            }
        )
    }

    /**
     * adCount defaults to 3 and is forwarded to the slot. The image keeps createAdSlot's 640 × 320
     * default and no express size is set. An empty adid falls back to the news-feed ad id
     * resource.
     */
    fun loadFeedAd(
        adid: String,
        activity: Activity,
        uid: String,
        adCount: Int = 3,
        listener: OnFeedAdLoadListener
    ) {
        val adNative: TTAdNative = csjAdManager.createAdNative(activity)
        val adCodeID = adid.ifEmpty { CommonApp.context.getString(R.string.csj_ad_id_news_feed) }
        adNative.loadFeedAd(
            createAdSlot(adCodeID, uid = uid, adCount = adCount),
            object : TTAdNative.FeedAdListener {
                override fun onFeedAdLoad(ads: MutableList<TTFeedAd>?) {
                    if (ads == null) {
                        listener.error("ads is null")
                    } else if (ads.isEmpty()) {
                        listener.error("ads is empty")
                    } else {
                        val feedAds = ads.map { ad -> FeedAdEntity(ad) }
                        listener.success(feedAds)
                    }
                }

                override fun onError(code: Int, message: String?) {
                    listener.error("code: $code, message: $message")
                }
            }
        )
    }

    fun loadSplashAd(adid: String, activity: Activity, uid: String, listener: OnSplashAdLoadListener) {
        val adNative: TTAdNative = csjAdManager.createAdNative(activity)
        val adCodeID = adid.ifEmpty { CommonApp.context.getString(R.string.csj_ad_id_splash) }
        // The image spans the full screen width and 85% of the screen height, so a 1080 × 2400
        // screen asks for 1080 × 2040 px.
        val builder = createAdSlot(
            adCodeID,
            uid = uid,
            imageWidth = ScreenUtils.getScreenWidth(),
            imageHeight = (ScreenUtils.getScreenHeight() * 0.85).toInt()
        )
        adNative.loadSplashAd(
            builder,
            object : TTAdNative.SplashAdListener {
                // The ad is forwarded as received, with no null check; SplashAdEntity takes the
                // nullable value.
                override fun onSplashAdLoad(ad: TTSplashAd?) {
                    listener.success(SplashAdEntity(ad))
                }

                // Called when loading runs past the 3000 ms passed as the last argument.
                override fun onTimeout() {
                    // 闪屏广告加载超时
                    listener.error("csj splash ad time out")
                }

                override fun onError(code: Int, message: String?) {
                    listener.error("code : $code, message: $message")
                }
            },
            3000
        )
    }

    /**
     * Unlike the interstitial, feed and splash loaders, adid has no resource fallback and reaches
     * the slot unchanged. The image size is the full screen.
     */
    fun loadRewardVideoAd(
        adid: String,
        activity: Activity,
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
        val adNative: TTAdNative = csjAdManager.createAdNative(activity)
        adNative.loadRewardVideoAd(
            createAdSlot(
                adid,
                uid = uid,
                imageWidth = ScreenUtils.getScreenWidth(),
                imageHeight = ScreenUtils.getScreenHeight()
            ),
            object : TTAdNative.RewardVideoAdListener {
                override fun onError(code: Int, msg: String?) {
                    listener.error("code: $code, message: $msg")
                }

                // A null ad becomes an error; otherwise it is wrapped in RewardVideoEntity.
                // onRewardVideoCached only logs, so the listener is not told when caching
                // finishes.
                override fun onRewardVideoAdLoad(ad: TTRewardVideoAd?) {
                    ad?.let {
                        listener.success(RewardVideoEntity(it))
                    } ?: listener.error("csj reward video is null")
                }

                override fun onRewardVideoCached() {
                    LogUtil.i("csj reward video is cached")
                }
            }
        )
    }

    fun loadRewardExpressVideoAd(
        adid: String,
        activity: Activity,
        uid: String,
        listener: OnRewardVideoAdLoadListener
    ) {
        val adNative: TTAdNative = csjAdManager.createAdNative(activity)
        // Uses the SDK's express draw-feed call with a full-screen image size and takes adid as
        // given.
        adNative.loadExpressDrawFeedAd(
            createAdSlot(
                adid,
                uid = uid,
                imageWidth = ScreenUtils.getScreenWidth(),
                imageHeight = ScreenUtils.getScreenHeight()
            ),
            object : TTAdNative.NativeExpressAdListener {
                // Only a null list goes to error. Any other list, even an empty one, reaches
                // successNew unwrapped.
                override fun onNativeExpressAdLoad(ads: MutableList<TTNativeExpressAd>?) {
                    ads?.let {
                        listener.successNew(it)
                    } ?: listener.error("csj reward video is null")
                }

                override fun onError(code: Int, message: String?) {
                    listener.error("code: $code, message: $message")
                }
            }
        )
    }

    /**
     * This is a getter, so each use asks TTAdSdk for its manager again.
     */
    private val csjAdManager: TTAdManager
        get() = TTAdSdk.getAdManager()

    /**
     * @param adCodeID   广告位ID
     * @param uid        用户ID
     */
    private fun createAdSlot(
        adCodeID: String,
        uid: String,
        adCount: Int = 1,
        supportDeepLink: Boolean = true,
        imageWidth: Int = 640,
        imageHeight: Int = 320,
        isNative: Boolean = false,
        isInteraction: Boolean = false,
        expressViewWidth: Float = 0f,
        expressViewHeight: Float = 0f
    ): AdSlot {
        // Every slot gets the same reward name, a reward amount of 1, orientation 1 and a fixed
        // media extra string, whatever the ad type.
        val builder: AdSlot.Builder = AdSlot.Builder()
            .setCodeId(adCodeID)
            .setImageAcceptedSize(imageWidth, imageHeight)
            .setSupportDeepLink(supportDeepLink)
            .setAdCount(adCount)
            .setRewardName("金币") // 奖励的名称
            .setRewardAmount(1)
            .setUserID(uid)
            .setOrientation(1)
            .setMediaExtra("media_extra") // 用户透传的参数

        if (isNative) builder.setNativeAdType(1)
        // The express view size is set only for interaction slots, so the 0f defaults never reach
        // the builder.
        if (isInteraction) builder.setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
        return builder.build()
    }


}
