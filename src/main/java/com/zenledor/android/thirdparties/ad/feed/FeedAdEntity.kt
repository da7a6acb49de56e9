/*
 * Wraps one feed ad as either a TTFeedAd or a NativeExpressADView, both nullable and null by
 * default.
 */
package com.zenledor.android.thirdparties.ad.feed

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.qq.e.ads.nativ.NativeExpressADView

class FeedAdEntity(
    var ttFeedAd: TTFeedAd? = null,
    var nativeExpressADView: NativeExpressADView? = null
)
