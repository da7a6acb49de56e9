/*
 * Builds a news detail header. Construction inflates the layout and starts loading a feed ad into
 * its ad container. fillData cleans up an HTML body and renders it into an HtmlTextView whose
 * images are fetched over HTTP. A private helper also downloads a single image as a Drawable on
 * the calling thread.
 */
package com.zenledor.android.mm.business.widgets.combinates

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout

import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager

import java.io.IOException
import java.net.HttpURLConnection
import java.net.MalformedURLException
import java.net.URL

import kotlinx.android.synthetic.main.layout_news_detail_head.view.*

import org.sufficientlysecure.htmltextview.HtmlHttpImageGetter
import org.sufficientlysecure.htmltextview.HtmlTextView

class NewsWebLayout @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {
    private var mHandler: Handler? = null

    init {
        initViews()
    }

    private fun initViews() {
        LayoutInflater.from(context).inflate(R.layout.layout_news_detail_head, this, true)
        // Must run after inflate, since rl_ad only exists once the layout is in place, and each
        // new instance requests an ad.
        FeedAdManager.loadNewsDetailBottomFeed(rl_ad)
    }

    /**
     * Order matters: "< img" is closed up before "<img data-src" is rewritten, so "< img
     * data-src=\"a.jpg\"" ends as "<img src=\"a.jpg\"" and the image loads.
     */
    fun fillData(data: String) {
        // Repair broken tags and lazy-loaded image sources before rendering
        val detailContent = data.replace("< a", "<a")
                .replace("< img", "<img")
                .replace("< div", "<div")
                .replace("<img data-src", "<img src")
                .replace("http://sidenewsstatic.ytoutiao.net/1.png"," ")
        val htmlTextView = findViewById<HtmlTextView>(R.id.tv_webView)
        val imgGetter = HtmlHttpImageGetter(findViewById<HtmlTextView>(R.id.tv_webView), null, true)
        htmlTextView.setHtml(detailContent, imgGetter)
    }


    /**
     * Returns null for an empty URL or when the IO fails; otherwise it opens the connection,
     * decodes the whole response stream into a Drawable and closes the stream.
     */
    private fun getImageFromNetwork(imageUrl: String): Drawable? {
        if (!TextUtils.isEmpty(imageUrl)) {
            var url: URL? = null
            var drawable: Drawable? = null
            try {
                url = URL(imageUrl)
            } catch (e: MalformedURLException) {
                e.printStackTrace()
            }
            try {
                val connection = url!!.openConnection() as HttpURLConnection
                connection.doInput = true
                connection.connect()
                val input = connection.inputStream
                drawable = Drawable.createFromStream(input, null)
                input.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return drawable
        }
        return null
    }
}
