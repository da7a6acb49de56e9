/*
 * Wraps a feed ad or an express ad view as a list entry whose item type follows the ad that is
 * set.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.bytedance.sdk.openadsdk.TTFeedAd
import com.qq.e.ads.nativ.NativeExpressADView

class NewsFeedAdEntity(var ttFeedAd: TTFeedAd? = null, var nativeExpressADView: NativeExpressADView? = null) : BaseMultiItemEntity() {
    override fun getItemType(): Int {
        ttFeedAd?.apply {
            // Maps the ad's image mode to the list item type
            mItemType = when (this.imageMode) {
                3 -> 8
                4 -> 10
                5 -> 11
                else -> 9
            }
        }
        // This runs after the feed-ad mapping, so if both ads are set, the express view's 12
        // replaces the mapped value.
        nativeExpressADView?.apply {
            mItemType = 12
        }
        return super.getItemType()
    }
}
