/*
 * Callback interface whose single method receives an integer progress value.
 */
package com.zenledor.mm.resume.view.web

interface WebViewProgressListener {
  fun onProgressChanged(newProgress: Int)
}
