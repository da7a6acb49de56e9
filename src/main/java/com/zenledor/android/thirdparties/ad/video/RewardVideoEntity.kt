/*
 * Mutable holder for an optional TTRewardVideoAd, null until one is assigned.
 */
package com.zenledor.android.thirdparties.ad.video

import com.bytedance.sdk.openadsdk.TTRewardVideoAd

class RewardVideoEntity(var ttRewardVideoAd: TTRewardVideoAd? = null)
