/*
 * Callbacks for reward-video loading: success wraps a TTRewardVideoAd in an entity, successNew
 * passes a raw, possibly null express-ad list.
 */
package com.zenledor.android.thirdparties.ad.video

import com.bytedance.sdk.openadsdk.TTNativeExpressAd

interface OnRewardVideoAdLoadListener {
    fun success(ad: RewardVideoEntity)

    fun successNew(ad: List<TTNativeExpressAd>?)

    fun error(msg: String)
}
