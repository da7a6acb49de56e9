/*
 * WebView subclass that forwards each scroll position change to an optional callback, after the
 * standard handling runs.
 */
package com.zenledor.android.mm.business.widgets.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class CustomWebView @JvmOverloads constructor(context: Context,
                                              attrs : AttributeSet? = null,
                                              defStyleAttr: Int = 0) : WebView(context, attrs, defStyleAttr) {
     /**
      * Only one callback is kept, and a later setter call replaces it. While it is null, scrolls
      * are not reported.
      */
     private var mScrollChangeListener: WebViewScrollCallBack? = null

     fun setScrollChangeListener(scrollChangeListener : WebViewScrollCallBack) {
         mScrollChangeListener = scrollChangeListener
     }

     override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
         super.onScrollChanged(l, t, oldl, oldt)
         mScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
     }
 }
