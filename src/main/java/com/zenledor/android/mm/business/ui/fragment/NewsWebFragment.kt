/*
 * Shows a news page in a WebView and sends navigations away from it to a separate web activity
 * through ARouter. getInstance stores the URL in the arguments, and initData reads it back and
 * loads it once. After that, the WebView clients handle redirects, deep links, downloads, progress
 * and titles. The isNeedJump flag and the load flags are shared between those callbacks and the
 * lifecycle methods. A JavaScript bridge named "protocol" lets page scripts open news detail
 * pages.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.webkit.DownloadListener
import android.webkit.JavascriptInterface
import android.webkit.SslErrorHandler
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient

import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.event.WebPageEvent
import com.zenledor.android.mm.business.utils.IntentUtil
import com.zenledor.android.mm.business.widgets.web.CustomWebView
import com.zenledor.android.mm.business.widgets.web.WebViewProgressListener
import com.zenledor.android.mm.business.widgets.web.WebViewScrollCallBack

import kotlinx.android.synthetic.main.fragment_web.*

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

class NewsWebFragment : BaseFragment() {
    /**
     * Set once the progress reaches 100. While it is true, lazyLoadPage does nothing.
     */
    private var mHasLoaded = false
    /**
     * Set when loadUrl is issued and cleared at progress 100, so a second call during loading is
     * ignored.
     */
    private var mLoading = false
    private var mProgressChangeListener: WebViewProgressListener? = null
    private var mScrollChangeListener: WebViewScrollCallBack? = null
    private val mHandler = Handler(Looper.getMainLooper())
    private var mTargetUrl: String? = ""

    /**
     * Allows only one hand-off to WebActivity from onPageStarted. It is re-armed in onResume.
     */
    private var isNeedJump: Boolean = true
    private var isNewsListPage: Boolean = true

    companion object {
        @JvmOverloads
        fun getInstance(url: String, otherParams: Bundle? = null): NewsWebFragment {
            val newsWebFragment = NewsWebFragment()
            val args = Bundle()
            args.putString("web_fragment_url_key", url)
            // 如果其它参数不为空，则传入bundle
            otherParams?.let {
                args.putAll(it)
            }

            newsWebFragment.arguments = args
            return newsWebFragment
        }
    }

    override fun getLayoutID(): Int = R.layout.fragment_web

    override fun initView() {
        initWebView()
    }

    @SuppressLint("MissingPermission")
    override fun initData() {
        mTargetUrl = arguments?.getString("web_fragment_url_key")
        lazyLoadPage()
    }

    override fun onResume() {
        super.onResume()
        isNeedJump = true
        // isNewsListPage is never changed here, so on every resume the WebView steps back one
        // history entry whenever it has one.
        if (isNewsListPage && webView.canGoBack()) {
            webView.goBack()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    private fun lazyLoadPage() {
        // The page is not loaded while the fragment is hidden. It is also skipped once it has
        // loaded or a load is already running.
        if (isHidden || mHasLoaded || mLoading) {
            return
        }
        val url = mTargetUrl
        if (url != null) {
            webView.loadUrl(url)
            mLoading = true
        } else {
            ToastUtil.showToast("path is empty")
        }
    }

    /**
     * Lets the host consume a back press by going back in web history. It returns false when there
     * is no history, so the host can handle the press itself.
     */
    fun needInterceptBackPress(): Boolean {
        if (webView.canGoBack()) {
            webView.goBack()
            return true
        }
        return false
    }

    fun setScrollChangeListener(scrollChangeListener: WebViewScrollCallBack) {
        mScrollChangeListener = scrollChangeListener
    }

    fun setProgressListener(progressListener: WebViewProgressListener) {
        mProgressChangeListener = progressListener
    }

    @SuppressLint("SetJavaScriptEnabled")
    private fun initWebView() {
        // Exposes this fragment to page scripts as window.protocol. Only methods marked
        // @JavascriptInterface, here jumpNewsDetailPage, can be called from JavaScript.
        webView.addJavascriptInterface(this, "protocol")

        webView.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                val common = BusinessConstants.config?.common
                // The first page start whose URL differs from the configured newsUrl opens
                // WebActivity with that URL, then the flag blocks further jumps until resume. If
                // the config is null, newsUrl is null and any URL counts as different. This
                // includes the initial mTargetUrl load when it is not newsUrl.
                if (url != common?.newsUrl && isNeedJump) {
                    isNeedJump = false
                    ARouter.getInstance().build("/business/WebActivity")
                        .withString("web_fragment_url_key", url)
                        .navigation(activity)
                }
            }

            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                val url = request?.url.toString()
                val common = BusinessConstants.config?.common
                if (url != common?.newsUrl) {
                    return super.shouldOverrideUrlLoading(view, request)
                }
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                // Non-http links are treated as deep links into other apps
                if (!url.startsWith("http")) {
                    val uri = Uri.parse(url)
                    val domain = uri.host
                    val protocol = uri.scheme
                    // Tries a deep link only when the URI has a host or a scheme. If IntentUtil
                    // reports success, returning true stops the WebView from loading the URL.
                    // Otherwise the default handling is used.
                    if (!TextUtils.isEmpty(domain) || !TextUtils.isEmpty(protocol)) {
                        if (IntentUtil.launchAppWithDeepLink(uri)) {
                            return true
                        }
                    }
                    return super.shouldOverrideUrlLoading(view, url)
                }
                return false
            }

            override fun onReceivedSslError(view: WebView, handler: SslErrorHandler, error: SslError) {
                // Any SSL error cancels that load rather than proceeding.
                handler.cancel()
            }
        }

        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, newProgress: Int) {
                super.onProgressChanged(view, newProgress)
                updateProgress(newProgress)
                mProgressChangeListener?.onProgressChanged(newProgress)
            }

            override fun onReceivedTitle(view: WebView?, title: String?) {
                super.onReceivedTitle(view, title)
                LogUtil.i("received title: $title")
                // Each received title is broadcast on the default EventBus so subscribers can show
                // it.
                EventBus.getDefault().post(WebPageEvent(title))
            }
        }

        webView.setDownloadListener(object : DownloadListener {
            override fun onDownloadStart(
                url: String?,
                userAgent: String?,
                contentDisposition: String?,
                mimetype: String?,
                contentLength: Long
            ) {
                // Downloads are not handled here. A non-empty URL is handed to whatever activity
                // handles ACTION_VIEW.
                if (!TextUtils.isEmpty(url)) {
                    startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
                }
            }
        })

        webView.setScrollChangeListener(object : WebViewScrollCallBack {
            override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
                mScrollChangeListener?.onScrollChanged(l, t, oldl, oldt)
            }
        })

        webView.settings.apply {
            // Caching is turned off, so every load goes to the network. JavaScript is needed for
            // the "protocol" bridge.
            webView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
            javaScriptEnabled = true
            domStorageEnabled = true
        }
    }

    private fun updateProgress(newProgress: Int) {
        // The update runs on the main looper. progress_bar is null-checked because the synthetic
        // view lookup yields null once the fragment's view is gone.
        mHandler.post(object : Runnable {

            override fun run() {
                Timber.d("loading: %s", newProgress)
                val pb = progress_bar
                if (pb != null) {
                    // At 100 the bar is hidden and the load flags are settled, so lazyLoadPage
                    // treats the page as loaded.
                    if (newProgress == 100) {
                        progress_bar.visibility = View.GONE
                        mHasLoaded = true
                        mLoading = false
                    }
                    progress_bar.progress = newProgress
                }
            }
        })
    }

    /**
     * 跳转资讯详情页
     */
    @JavascriptInterface
    fun jumpNewsDetailPage(url: String) {
        MobclickAgent.onEvent(activity, "100906")
        val split = url.split("?")
        val pathParts = mutableListOf<String>()
        if (split.isNotEmpty()) {
            pathParts.addAll(split[0].split("detail/"))
        }
        var id = "00000000"
        if (pathParts.size > 1) {
            id = pathParts[1]
        }
        // With the default id, WebActivity receives only the URL. Otherwise it also receives the
        // news type and the extracted id.
        if (id == "00000000") {
            ARouter.getInstance().build("/business/WebActivity")
                .withString("web_fragment_url_key", url)
                .navigation(activity)
        } else {
            ARouter.getInstance().build("/business/WebActivity")
                .withString("web_fragment_url_key", url)
                .withString("web_activity_type_key", "web_activity_type_news")
                .withString("web_activity_news_id", id)
                .navigation(activity)
        }
    }
}
