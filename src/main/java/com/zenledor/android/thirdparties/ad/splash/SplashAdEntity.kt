/*
 * Mutable holder pairing an optional TTSplashAd with an isGdtSplash flag.
 */
package com.zenledor.android.thirdparties.ad.splash

import com.bytedance.sdk.openadsdk.TTSplashAd

class SplashAdEntity(var ttSplashAd: TTSplashAd? = null, var isGdtSplash: Boolean = false)
