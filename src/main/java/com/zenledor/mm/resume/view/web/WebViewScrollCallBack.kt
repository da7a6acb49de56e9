/*
 * Callback receiving the new and previous horizontal and vertical scroll offsets.
 */
package com.zenledor.mm.resume.view.web

interface WebViewScrollCallBack {
  fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int)
}
