/*
 * Lets a native express ad view show itself inside a given container. When the bound data's
 * adPatternType is 2, it first attaches a media listener that logs each playback callback under
 * the FeedAdManager tag. For the "ggl" channel, that listener also reports video loading, init,
 * start and error to MobclickAgent with ad_channel set to gdt. It then puts this view alone into
 * the container and calls render.
 */
package com.zenledor.android.mm.business.utils

import android.view.ViewGroup
import com.qq.e.ads.nativ.NativeExpressADView
import com.qq.e.ads.nativ.NativeExpressMediaListener
import com.qq.e.comm.util.AdError
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil

fun NativeExpressADView.showGdtAdWithAdContainer(adContainer: ViewGroup, channel: String) {
    // A null boundData makes this comparison false. No listener is set, but the view is still
    // added and rendered.
    if (boundData?.adPatternType == 2) {
        setMediaListener(object : NativeExpressMediaListener {
            override fun onVideoPageOpen(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoPageOpen: ${nativeExpressADView?.boundData?.title}")
            }

            override fun onVideoLoading(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoLoading: ${nativeExpressADView?.boundData?.title}")
                // Only the "ggl" channel sends an event; all other channels only log.
                if (channel == "ggl") {
                    MobclickAgent.onEventObject(
                        CommonApp.context, "101304", mapOf(
                            "ad_channel" to "gdt"
                        )
                    )
                }
            }

            override fun onVideoReady(nativeExpressADView: NativeExpressADView?, videoDuration: Long) {
                LogUtil.i(
                    "FeedAdManager", "onVideoReady: ${nativeExpressADView?.boundData?.title}" +
                            ", videoDuration: $videoDuration"
                )
            }

            override fun onVideoInit(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoInit: ${nativeExpressADView?.boundData?.title}")
                if (channel == "ggl") {
                    MobclickAgent.onEventObject(
                        CommonApp.context, "101306", mapOf(
                            "ad_channel" to "gdt"
                        )
                    )
                }
            }

            override fun onVideoPause(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoPause: ${nativeExpressADView?.boundData?.title}")
            }

            override fun onVideoPageClose(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoPageClose: ${nativeExpressADView?.boundData?.title}")
            }

            override fun onVideoStart(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoStart: ${nativeExpressADView?.boundData?.title}")
                if (channel == "ggl") {
                    MobclickAgent.onEventObject(
                        CommonApp.context, "101307", mapOf(
                            "ad_channel" to "gdt"
                        )
                    )
                }
            }

            // Caching is neither logged nor reported.
            override fun onVideoCached(nativeExpressADView: NativeExpressADView?) {}

            override fun onVideoComplete(nativeExpressADView: NativeExpressADView?) {
                LogUtil.i("FeedAdManager", "onVideoComplete: ${nativeExpressADView?.boundData?.title}")
            }

            override fun onVideoError(nativeExpressADView: NativeExpressADView?, error: AdError?) {
                LogUtil.i(
                    "FeedAdManager", "onVideoError: ${nativeExpressADView?.boundData?.title}" +
                            ", ${error?.errorCode}, ${error?.errorMsg}"
                )
                if (channel == "ggl") {
                    MobclickAgent.onEventObject(
                        CommonApp.context, "101305", mapOf(
                            "ad_channel" to "gdt"
                        )
                    )
                }
            }
        })
    }
    try {
        // removeAllViewsInLayout drops the old children without requesting a layout pass. The
        // addView that follows does request one, so the container is laid out once, holding only
        // this view.
        adContainer.removeAllViewsInLayout()
        // addView throws IllegalStateException when this view still has a parent, such as an
        // earlier container. The empty catch then swallows the exception, and render is skipped.
        adContainer.addView(this)
        render()
    } catch (e: Exception) {
    }
}
