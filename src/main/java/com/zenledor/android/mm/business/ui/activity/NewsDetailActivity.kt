/*
 * Shows one news article with its body in a web view header above a list of related items, plus a
 * read-progress ring that fills while the user keeps scrolling and requests a coin reward once
 * full. refreshList attaches the presenter and starts the content and related-list fetches on two
 * separate background threads. Results come back through the View callbacks, which post adapter
 * and web view changes with runOnUiThread. Progress is kept in the shared
 * BusinessConstants.mCurrentReadProgress, so it carries across article screens. A main-thread
 * Handler loop in startRecordReadProgress and updateProgress advances it, and scroll events
 * restart that loop after it stops from idleness.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.NewsEarnDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.NewsEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.NewsEarnDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import com.zenledor.android.mm.business.widgets.combinates.NewsWebLayout
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.news.NewsReadProgressView
import java.io.Serializable
import kotlin.concurrent.thread

@Route(path = "/business/NewsDetailActivity")
class NewsDetailActivity : BaseActivity(), NewsEarnDetailContract.View {

    private val mHandler = Handler(Looper.getMainLooper())
    /**
     * Set while a progress tick is pending, so scroll events do not start a second loop; cleared
     * when the loop stops for idleness or the screen is destroyed.
     */
    private var mTimerRunning = false
    /**
     * The progress loop keeps ticking only while the time since this timestamp is within
     * sNewsProgressStopInterval.
     */
    private var mLastScrollTime = 0L

    private var mWebView: NewsWebLayout? = null
    private var mLoadingDialog: LoadingDialog? = null
    /**
     * Filled from the "news_activity_bean" extra, which onItemClick also supplies when it opens
     * another article in a new instance of this screen.
     */
    private val mBean: NewsEntity? by lazy {
        intent.getSerializableExtra("news_activity_bean") as NewsEntity
    }
    private val mPresenter: NewsEarnDetailPresenter by lazy {
        NewsEarnDetailPresenter()
    }
    private val mAdapter = HomeAdapter(ArrayList())

    override fun getLayoutID(): Int {
        return R.layout.activity_news_detail
    }

    override fun initView() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_back).setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back),
            null, null, null)
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        initRecyclerView()
        initRefreshLayout()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext, 1, false)
        mAdapter.setOnItemClickListener({ adapter, _, position -> onItemClick(position, adapter) })
        findViewById<RecyclerView>(R.id.recyclerView).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Any scroll state change counts as reading activity and refreshes the idle
                // timestamp before the loop is restarted.
                mLastScrollTime = System.currentTimeMillis()
                if (!mTimerRunning) {
                    // 当前计时器不在运行
                    startRecordReadProgress()
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
            }
        })

        // The article web view is added as the adapter header, so adapter positions are offset
        // from data indices by headerLayoutCount.
        mWebView = NewsWebLayout(findViewById<RecyclerView>(R.id.recyclerView).context)
        mAdapter.addHeaderView(mWebView)
    }

    private fun onItemClick(position: Int, adapter: BaseQuickAdapter<Any, BaseViewHolder>) {
        // position is a data index. With one header, data item 2 sits at adapter position 3, and
        // that position is used for the view type and notifyItemChanged.
        val pos = adapter.headerLayoutCount + (position)
        val type = adapter.getItemViewType(pos)
        LogUtil.i("clicked $position item, type: $type")
        val item = adapter.data[position]
        if (type == HomeAdapter.ITEM_TYPE_SMALL_IMG || type == HomeAdapter.ITEM_TYPE_GROUP_IMG) {  // 新闻，进入详情页
            val model = item as AppTaskInfo
            ARouter.getInstance()
                .build("/business/NewsDetailActivity")
                .withSerializable("news_activity_bean", model.newsData as Serializable)
                .navigation(this)
            // The item is flagged as read and its row is redrawn so the list can show it as
            // visited.
            model.isRead = true
            mAdapter.notifyItemChanged(pos)
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshList() }
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener { loadMoreNews() }
        // Load-more stays off until a related-list load succeeds and turns it on.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun initData() {
        mLastScrollTime = System.currentTimeMillis()
        refreshList()
    }

    private fun refreshList() {
        checkAndShowLoading()
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }
        // The two fetches run independently, so their success or failure callbacks may arrive in
        // either order.
        thread {
            mPresenter.getContent(mBean!!.id)
        }
        thread {
            mPresenter.getLikeList(mBean!!.title, false)
        }
    }

    private fun loadMoreNews() {
        checkAndShowLoading()
        thread {
            mPresenter.getLikeList(mBean!!.title, true)
        }
    }

    private fun checkAndShowLoading() {
        if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) { mLoadingDialog!!.show() }
    }

    override fun getRewardSuccess(coinAmount: Int) {
        findViewById<NewsReadProgressView>(R.id.progressView).showRewardAnim(coinAmount.toString())
        // The shared progress resets to zero and the loop restarts. It stops at once if the user
        // has been idle longer than the stop interval.
        BusinessConstants.mCurrentReadProgress = 0
        startRecordReadProgress()
    }

    override fun getRewardFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun getLikeListSuccess(data: List<BaseMultiItemEntity>, isLoadMore: Boolean) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(findViewById<SmartRefreshLayout>(R.id.refreshLayout))
        if (isLoadMore) {   // 加载更多
            if (data.isEmpty()) {
                ToastUtil.showToast(getString(R.string.no_more_data))
            } else {
                // The adapter update is posted to the UI thread because the presenter may call
                // back from a worker thread.
                runOnUiThread { mAdapter.addData(data) }

                // The ad start index is taken as the current size minus the batch size. For
                // example, 10 existing items plus 5 new ones gives 10, the first appended item.
                FeedAdManager.loadNewsDetailFeedAd(mAdapter, mAdapter.data.size - data.size)
            }
        } else {            // 刷新更多
            if (data.isNotEmpty()) {
                runOnUiThread { mAdapter.setNewData(data) }

                // On refresh the list is replaced, so ads are placed from index 0.
                FeedAdManager.loadNewsDetailFeedAd(mAdapter, 0)
            }
        }
        // Reached on every successful load, including an empty load-more result, so load-more
        // stays enabled.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(true)
    }

    override fun getLikeListFailed(msg: String, isLoadMore: Boolean) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
        // Only a failed refresh disables load-more. A failed load-more leaves the current setting
        // unchanged.
        if (!isLoadMore) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
        }
    }

    override fun getContentSuccess(data: String) {
        runOnUiThread { mWebView?.fillData(data) }
    }

    override fun getContentFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun onDestroy() {
        // Dropping pending ticks keeps updateProgress from touching views or the presenter after
        // the screen is gone.
        mHandler.removeCallbacksAndMessages(null)
        mTimerRunning = false
        super.onDestroy()
    }

    private fun startRecordReadProgress() {
        // If the user has not scrolled within the stop interval, the loop ends without scheduling
        // another tick.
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
        // 360 is a full ring. At 12 per tick, 30 ticks take progress from 0 to full. At full the
        // loop does not reschedule itself, and getRewardSuccess resets progress and restarts it.
        if (BusinessConstants.mCurrentReadProgress == 360) {
            // 阅读进度条已满，获得金币
            mPresenter.getReadReward(mBean!!.id)
        } else {
            BusinessConstants.mCurrentReadProgress += 12
            findViewById<NewsReadProgressView>(R.id.progressView).setReadProgress(BusinessConstants.mCurrentReadProgress)
            startRecordReadProgress()
        }
        LogUtil.i("updateProgress mCurrentProgress: ${BusinessConstants.mCurrentReadProgress}")
    }
}
