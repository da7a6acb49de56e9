/*
 * WebView that lets the default handling run and then forwards every scroll-position change to an
 * optional WebViewScrollCallBack.
 */
package com.zenledor.mm.resume.view.web

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class CustomWebView : WebView {
  private var mScrollChangeListener: WebViewScrollCallBack? = null

  /**
   * The shorter constructors pass null attributes and a zero default style to the three-argument
   * one.
   */
  constructor(context: Context) : this(context, null, 0)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
    super.onScrollChanged(l, t, oldl, oldt)

    mScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
  }

  /**
   * Only one listener is held, so a later call replaces the earlier one.
   */
  fun setScrollChangeListener(scrollChangeListener: WebViewScrollCallBack) {
    this.mScrollChangeListener = scrollChangeListener
  }
}
