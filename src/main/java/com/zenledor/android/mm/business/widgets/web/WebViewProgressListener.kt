/*
 * Callback contract receiving a WebView's loading progress as an integer.
 */
package com.zenledor.android.mm.business.widgets.web

interface WebViewProgressListener {
     fun onProgressChanged(newProgress: Int)
}
