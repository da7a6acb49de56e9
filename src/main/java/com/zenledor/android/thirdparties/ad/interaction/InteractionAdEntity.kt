/*
 * Wraps one interstitial ad as either a TTNativeExpressAd or a UnifiedInterstitialAD, both
 * nullable and null by default.
 */
package com.zenledor.android.thirdparties.ad.interaction

import com.bytedance.sdk.openadsdk.TTNativeExpressAd
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD

class InteractionAdEntity(
    var ttNativeExpressAd: TTNativeExpressAd? = null,
    var gdtInterationAd: UnifiedInterstitialAD? = null
)
