/*
 * Callback for a feed ad load that receives either the loaded entities or an error message.
 */
package com.zenledor.android.thirdparties.ad.feed

interface OnFeedAdLoadListener {
    fun success(feedAdEntities: List<FeedAdEntity>)
    fun error(msg: String)
}
