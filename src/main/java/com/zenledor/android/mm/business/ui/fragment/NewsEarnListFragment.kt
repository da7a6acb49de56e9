/*
 * Shows a pull-to-refresh, load-more list of news for one category, and loads the first page only
 * once the view exists and the fragment is visible. Both refresh gestures call fetchData, which
 * attaches the presenter and runs the fetch on a background thread. The presenter answers through
 * onNewsFetchSuccess or onFailed, which post to the UI thread, stop the refresh indicator, clear
 * mLoading and update the adapter. mLoading and mLoaded, shared by these paths, keep
 * lazyLoadNewsList from starting a second automatic refresh.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.alibaba.android.arouter.launcher.ARouter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.NewsEarnContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.NewsEarnPresenter
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_news_list.*
import java.io.Serializable
import kotlin.concurrent.thread

class NewsEarnListFragment : BaseFragment(), NewsEarnContract.View {

    companion object {
        private const val NEWS_TYPE_KEY = "newsTypeKey"
        private const val CAT_ID_KEY = "catIDKey"

        /**
         * Both strings go into the arguments bundle; if the category ID reads back as null,
         * fetchData returns without loading anything.
         */
        fun getInstance(newsType: String, catId: String): NewsEarnListFragment {
            val fragment = NewsEarnListFragment()
            val bundle = Bundle()
            bundle.putString(NEWS_TYPE_KEY, newsType)
            bundle.putString(CAT_ID_KEY, catId)
            fragment.arguments = bundle
            return fragment
        }

        val NEWS_LIST_RECYCLER_VIEW_POOL = RecyclerView.RecycledViewPool()
    }

    /**
     * Set only after a non-empty first page arrives and never reset here, so an empty or failed
     * first load lets a later visibility change try again.
     */
    private var mLoaded = false
    /**
     * True from the start of a fetch until either callback runs; it blocks an automatic refresh
     * while a request is in flight.
     */
    private var mLoading = false
    private var mLoadingDialog: LoadingDialog? = null

    private val mAdapter: HomeAdapter by lazy { HomeAdapter(arrayListOf()) }
    private val mHandler = Handler(Looper.getMainLooper())
    private val mPresenter: NewsEarnPresenter by lazy { NewsEarnPresenter() }
    private val mCategoryTitle: String? by lazy { arguments?.getString(NEWS_TYPE_KEY) }
    private val mCategoryID: String? by lazy { arguments?.getString(CAT_ID_KEY) }

    override fun getLayoutID(): Int = R.layout.fragment_news_list

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            fetchData(false)
        }
        refreshLayout.setOnLoadMoreListener {
            fetchData(true)
        }
    }

    private fun initRecyclerView() {
        recyclerView.adapter = mAdapter
        val layoutManager = LinearLayoutManager(this.context, LinearLayoutManager.VERTICAL, false)

        recyclerView.layoutManager = layoutManager
        layoutManager.recycleChildrenOnDetach = true
        mAdapter.setOnItemClickListener { adapter, _, position -> this.onItemClick(position, adapter) }
    }

    override fun initData() {
        lazyLoadNewsList()
    }

    /**
     * This can arrive before the view is created; lazyLoadNewsList then returns early, and the
     * call from initData covers the load instead.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadNewsList(isVisibleToUser = isVisibleToUser)
    }

    private fun lazyLoadNewsList(isVisibleToUser: Boolean = userVisibleHint) {
        if (!mViewCreated) {
            return
        }

        // Example: if the page becomes visible again while the first request is still running,
        // mLoading is true, so no second refresh starts.
        if (isVisibleToUser && !mLoading && !mLoaded) {
            // Starting the refresh from code runs the refresh listener set in initRefreshLayout,
            // which requests the first page through fetchData(false).
            refreshLayout.autoRefresh()
        }
    }

    private fun fetchData(isLoadMore: Boolean) {
        val catID = mCategoryID ?: return

        LogUtil.i("new list fragment fetch data .... $isLoadMore")

        if (!mPresenter.isViewAttached()) {
            mPresenter.attach(this)
        }

        // The presenter is called on a worker thread, so its callbacks can arrive off the main
        // thread; that is why both callbacks wrap their work in runOnUiThread.
        thread { mPresenter.fetchNewsList(catID, isLoadMore = isLoadMore) }


        mLoading = true
    }

    override fun onNewsFetchSuccess(data: List<BaseMultiItemEntity>, isLoadMore: Boolean) {
        activity?.runOnUiThread {
            hideLoading(mLoadingDialog)
            ViewUtil.hideRefreshLayoutState(refreshLayout)
            mLoading = false
            // An empty result shows a toast and leaves the current list unchanged, for both a
            // refresh and a load-more.
            if (data.isEmpty()) {
                ToastUtil.showToast(getString(R.string.no_more_data))
            } else {
                if (isLoadMore) {
                    mAdapter.addData(data)
                    // Passes the index where the appended page begins. Example: 20 rows shown and
                    // 10 arrive, so the size becomes 30 and the ad start index is 30 - 10 = 20.
                    FeedAdManager.loadNewsFeedAd(mAdapter, mAdapter.data.size - data.size)
                } else {
                    mAdapter.setNewData(data)
                    mLoaded = true
                    // A refresh replaces every row, so ads are placed starting from index 0.
                    FeedAdManager.loadNewsFeedAd(mAdapter, 0)
                }
            }

        }

    }

    override fun onFailed(msg: String, isLoadMore: Boolean) {
        activity?.runOnUiThread {
            hideLoading(mLoadingDialog)
            ViewUtil.hideRefreshLayoutState(refreshLayout)

            ToastUtil.showToast(msg)
            mLoading = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes any runnables still queued on the main-thread handler, so none of them run after
        // the fragment is destroyed.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        hideLoading(mLoadingDialog)
        mAdapter.destroy()
    }

    private fun onItemClick(position: Int, adapter: BaseQuickAdapter<*, *>) {
        // Adapter positions include header views but data indices do not. With one header, data
        // item 3 is adapter item 4, and that index is the one used for the view type and
        // notifyItemChanged.
        val index = position + adapter.headerLayoutCount
        val viewType = adapter.getItemViewType(index)

        LogUtil.i("clicked $position item, type: $viewType")

        val item = adapter.data[position]
        when (viewType) {
            // Only these two view types open the detail screen; a click on any other type does
            // nothing.
            5, 6 -> {
                (item as AppTaskInfo).let {
                    ARouter.getInstance().build("/business/NewsDetailActivity")
                        .withSerializable("news_activity_bean", it.newsData as Serializable)
                        .navigation(activity)

                    // The item is marked read after navigation starts, and its row is redrawn at
                    // the header-adjusted index.
                    it.isRead = true
                    mAdapter.notifyItemChanged(index)
                }
            }
        }
    }

    private fun checkAndShowLoading() {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog?.show()
            }
        } else {
            delayShowLoading()
        }
    }

    private fun delayShowLoading(): Boolean = mHandler.postDelayed(
        {
            if (activity == null) {
                delayShowLoading()
            } else if (mLoading) {
                mLoadingDialog = showLoading()
            }
        },
        if (activity == null) 100 else 0// 延迟显示Loading Dialog
    )

}
