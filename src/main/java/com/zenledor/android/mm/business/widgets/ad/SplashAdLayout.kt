/*
 * A full-width view that hosts a splash ad in a container sized to 85% of the screen height, with
 * a skip label. loadSplashAd hands the container and skip label to the "splash" loader. The loader
 * reports countdown ticks, clicks, completion and errors, and these are forwarded to the caller's
 * OnSplashActionListener. For a CSJ splash, the ad's own view is put into the container and its
 * skip, timeout and click events also map to next() or click().
 */
package com.zenledor.android.mm.business.widgets.ad

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.blankj.utilcode.util.ScreenUtils
import com.bytedance.sdk.openadsdk.TTAppDownloadListener
import com.bytedance.sdk.openadsdk.TTSplashAd
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.thirdparties.ad.loader.AdLoader
import com.zenledor.android.thirdparties.ad.splash.OnSplashAdLoadListener
import com.zenledor.android.thirdparties.ad.splash.SplashAdEntity
import kotlinx.android.synthetic.main.layout_splash_ad_container.view.*
import java.util.Locale

class SplashAdLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Inflation uses the application context rather than the view's context. The container height
     * is then fixed, e.g. a 2000 px screen gives 1700 px.
     */
    init {
        LayoutInflater.from(CommonApp.context)
                .inflate(R.layout.layout_splash_ad_container, this, true)
        val screenHeight = ScreenUtils.getScreenHeight()
        val layoutParams = fl_ad_container.layoutParams
        layoutParams.height = (screenHeight * 0.85).toInt()
        fl_ad_container.layoutParams = layoutParams
    }

    /**
     * The container and skip label must already be inflated, which init guarantees, because the
     * loader receives them directly.
     */
    fun loadSplashAd(listener: OnSplashActionListener) {
        AdLoader.getLoader("splash").loadSplashAd(fl_ad_container, tv_skip,
                BusinessConstants.sCurrentUserInvitationCode, object : OnSplashAdLoadListener {
            override fun success(ad: SplashAdEntity) {
                showAdLayout(ad, listener)
            }

            // Integer division truncates, so 4500 ms left shows 4 and 999 ms shows 0.
            override fun tick(millisUntilFinished: Long) {
                tv_skip.text = String.format(Locale.getDefault(), "跳过%ds",
                        (millisUntilFinished / 1000).toInt())
                // The listener is re-set on every tick; tapping skip calls this object's next(),
                // which forwards to the caller.
                tv_skip.setOnClickListener { next() }
            }

            override fun click() {
                listener.click()
            }

            override fun next() {
                listener.next()
            }

            // Any load error moves the caller on, so the splash never blocks startup.
            override fun error(msg: String) {
                listener.next()
            }
        })
    }

    /**
     * A CSJ ad is shown here. A GDT splash takes no action in this method. An entity with neither
     * calls next() at once.
     */
    private fun showAdLayout(ad: SplashAdEntity, listener: OnSplashActionListener) {
        if (ad.ttSplashAd != null) {
            showCsjAdLayout(ad.ttSplashAd!!, listener)
        } else if (!ad.isGdtSplash) {
            listener.next()
        }
    }

    /**
     * Existing children are removed first so only the CSJ splash view sits in the container, at
     * index 0.
     */
    private fun showCsjAdLayout(ttSplashAd: TTSplashAd, listener: OnSplashActionListener) {
        fl_ad_container.removeAllViews()
        fl_ad_container.addView(ttSplashAd.splashView, 0)
        ttSplashAd.setSplashInteractionListener(object : TTSplashAd.AdInteractionListener {
            override fun onAdSkip() {
                listener.next()
            }

            override fun onAdClicked(view: View?, type: Int) {
                // Clicks on app-download ads (interaction type 4) are not reported
                if (ttSplashAd.interactionType != 4) {
                    listener.click()
                }
            }

            override fun onAdTimeOver() {
                listener.next()
            }

            override fun onAdShow(view: View?, type: Int) {
            }
        })
        // Download-type ads (interaction type 4) also get a listener that toasts download progress
        // states.
        if (ttSplashAd.interactionType == 4) {
            ttSplashAd.setDownloadListener(object : TTAppDownloadListener {
                // Per-ad flag so the "downloading" toast appears once, even though
                // onDownloadActive fires repeatedly while the download runs.
                private var hasShownDownloading = false
                override fun onIdle() {
                }

                override fun onDownloadActive(totalBytes: Long, currBytes: Long, fileName: String?, appName: String?) {
                    if (!hasShownDownloading) {
                        hasShownDownloading = true
                        ToastUtil.showToast("下载中...")
                    }
                }

                override fun onDownloadPaused(totalBytes: Long, currBytes: Long, fileName: String?,
                                              appName: String?) {
                    ToastUtil.showToast("下载暂停...")
                }

                override fun onDownloadFailed(totalBytes: Long, currBytes: Long, fileName: String?,
                                              appName: String?) {
                    ToastUtil.showToast("下载失败...")
                }

                override fun onDownloadFinished(totalBytes: Long, fileName: String?, appName: String?) {
                }

                override fun onInstalled(fileName: String?, appName: String?) {
                }
            })
        }
    }
}
