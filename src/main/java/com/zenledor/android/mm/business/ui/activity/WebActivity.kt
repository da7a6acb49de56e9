/*
 * Hosts a WebFragment that loads the URL from the intent and, for news pages, turns reading into a
 * timed progress count that earns a reward. Scrolls and a fully loaded page both stamp
 * mLastScrollTime and start a main-thread loop. In that loop startRecordReadProgress posts
 * updateProgress, which adds 12 to the shared BusinessConstants.mCurrentReadProgress and posts
 * again until the reader has been idle too long. At 360 the loop asks NewsDetailPresenter for the
 * read reward, and getRewardSuccess resets to 0 and resumes it.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.NewsDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.event.TimeEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.WebPageEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.NewsDetailPresenter
import com.zenledor.android.mm.business.ui.fragment.WebFragment
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.widgets.news.NewsReadProgressView
import com.zenledor.android.mm.business.widgets.web.WebViewProgressListener
import com.zenledor.android.mm.business.widgets.web.WebViewScrollCallBack
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 只需要传一个URL
 * 业务：可以传一个news ID
 * 调用onScrollChange 处理是否要去计算进度, 不处理也会计算
 */
@Route(path = "/business/WebActivity")
class WebActivity : BaseActivity(), NewsDetailContract.View {

    //对应新闻的ID
    private val mNewsId: String? by lazy {
        intent.getStringExtra("web_activity_news_id")
    }
    //记录最后一次滚动的时间
    private var mLastScrollTime: Long = 0L
    //是否正在计算中
    private var mTimerRunning = false
    private var mWebFragment: WebFragment? = null
    private var mType = "web_activity_type_news"
    private var mIsNewsType = true

    //事件相关
    val mAppTaskInfo: AppTaskInfo? by lazy {
        intent.getSerializableExtra("task_detail_in_param_key") as AppTaskInfo
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_web
    }

    override fun initView() {

        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))

        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            onBackPressed()
        }

        findViewById<ImageView>(R.id.tv_close).apply {
            visibility = View.VISIBLE
        }

        findViewById<ImageView>(R.id.tv_close).setOnClickListener {
            finish()
        }

        findViewById<TextView>(R.id.tv_title).apply { isSelected = true }

        val url = intent.getStringExtra("web_fragment_url_key")
        mWebFragment = WebFragment.getInstance(url)
        // Every scroll pushes the idle deadline forward, and each tick re-reads mLastScrollTime,
        // so continued scrolling alone keeps the loop alive.
        mWebFragment?.setScrollChangeListener(object : WebViewScrollCallBack {
            override fun onScrollChanged(left: Int, top: Int, oldLeft: Int, oldTop: Int) {
                mLastScrollTime = System.currentTimeMillis()
                if (!mTimerRunning) {
                    startRecordReadProgress()
                }
            }
        })
        mWebFragment?.setProgressListener(object : WebViewProgressListener {
            override fun onProgressChanged(newProgress: Int) {

                // A fully loaded page (100) counts as activity too, so progress can start before
                // the first scroll.
                if (newProgress >= 100) {
                    mLastScrollTime = System.currentTimeMillis()

                    if (!mTimerRunning) {
                        startRecordReadProgress()
                    }
                }
            }
        })
        // mWebFragment was assigned two statements earlier, so the !! holds here.
        supportFragmentManager.beginTransaction()
            .add(R.id.fl_content, mWebFragment!!, "WebFragment")
            .commit()
        // A missing type extra counts as non-news, so the progress view is hidden and
        // startRecordReadProgress returns at once.
        mType = intent.getStringExtra("web_activity_type_key") ?: ""
        mIsNewsType = mType == "web_activity_type_news"
        //如果不是news类型，则不需要阅读报告
        findViewById<NewsReadProgressView>(R.id.progressView).apply {
            visibility = if (mIsNewsType) View.VISIBLE else View.GONE
        }
    }

    override fun initData() {
        mLastScrollTime = System.currentTimeMillis()
    }

    /**
     * Stops the loop when more than sNewsProgressStopInterval has passed since the last scroll or
     * full load; otherwise it marks the loop running and posts one updateProgress after
     * sNewsProgressInterval.
     */
    private fun startRecordReadProgress() {
        if (!mIsNewsType) return
        if (System.currentTimeMillis() - mLastScrollTime > BusinessConstants.sNewsProgressStopInterval) {
            mTimerRunning = false
            return
        }
        mTimerRunning = true
        mHandler.postDelayed({
            updateProgress()
        }, BusinessConstants.sNewsProgressInterval)
    }

    private fun updateProgress() {
        // Progress runs from 0 to 360 in steps of 12, so 30 ticks fill it. For example, 348
        // becomes 360 and is shown, and one tick later the reward is requested. The value lives in
        // BusinessConstants, not in this activity. With no news ID, nothing is requested and the
        // loop ends here.
        if (BusinessConstants.mCurrentReadProgress == 360) {
            mNewsId?.let {
                // Attaching this view first lets the presenter report back to it; the check avoids
                // attaching twice when several rewards are claimed.
                if (!mNewsPresenter.isViewAttached)
                    mNewsPresenter.attach(this)
                mNewsPresenter.getReadReward(it)
            }
        } else {
            BusinessConstants.mCurrentReadProgress += 12
            findViewById<NewsReadProgressView>(R.id.progressView).setReadProgress(
                BusinessConstants.mCurrentReadProgress
            )
            startRecordReadProgress()
        }
        LogUtil.i("updateProgress mCurrentProgress: ${BusinessConstants.mCurrentReadProgress}")
    }

    override fun getRewardSuccess(coinAmount: Int) {
        findViewById<NewsReadProgressView>(R.id.progressView).showRewardAnim(
            coinAmount.toString()
        )
        // Restarting from 0 resumes the loop only if the reader was active within the idle
        // interval; otherwise the next scroll or load restarts it.
        BusinessConstants.mCurrentReadProgress = 0
        startRecordReadProgress()
    }

    override fun getRewardFailed(msg: String) {
        // Progress stays at 360 and no tick is posted here.
        showToast(this, msg)
    }

    override fun onBackPressed() {
        // The fragment gets the first chance to handle back; tv_back routes through here as well,
        // while tv_close finishes straight away.
        if (mWebFragment?.needInterceptBackPress() == true) return
        super.onBackPressed()
    }

    private val mNewsPresenter by lazy { NewsDetailPresenter() }
    /**
     * A main-looper handler lets updateProgress touch views; onDestroy empties its queue.
     */
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    override fun useEventBus(): Boolean {
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPageTitle(event: WebPageEvent) {
        findViewById<TextView>(R.id.tv_title).apply { text = event.title }
    }

    override fun onDestroy() {
        mNewsPresenter.detach()
        // Drops any pending tick so that updateProgress cannot run after the activity is
        // destroyed.
        mHandler.removeCallbacksAndMessages(null)
        // A TimeEvent is posted only when this page was opened with
        // AdUtil.homeAndMineFrameFrameUrl.
        if (intent.getStringExtra(("web_fragment_url_key")) == AdUtil.homeAndMineFrameFrameUrl) {
            EventBus.getDefault().post(TimeEvent())
        }
        super.onDestroy()
    }
}
