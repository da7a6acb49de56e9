/*
 * Callback contract receiving a view's current and previous scroll offsets.
 */
package com.zenledor.android.mm.business.widgets.web

/**
 * desperate: webView 滚动回调
 */
interface WebViewScrollCallBack {
    fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
}
