/*
 * Holds a page title, which may be null, as a read-only value.
 */
package com.zenledor.mm.resume.view.web

class WebPageEvent(title: String?) {
  val title: String? = title
}
