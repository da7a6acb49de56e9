/*
 * Callback that receives a loaded BaiDuFeed on success, or a message on failure.
 */
package com.zenledor.android.thirdparties.feed

interface OnBaiDuFeedListener {
    fun success(data: BaiDuFeed)
    fun failed(msg: String)
}
