/*
 * Shows one news category in a pull-to-refresh list, fetching pages through NewsPresenter and
 * rendering them with HomeAdapter. Loading is lazy: the first refresh starts only once the view
 * exists and the fragment is visible, checked from both initData and setUserVisibleHint. Refresh
 * and load-more gestures go through fetchData, which attaches the presenter on demand. The
 * presenter answers through onNewsFetchSuccess or onFailed, which clear the refresh state and the
 * mLoading flag. A first page replaces the list, later pages are appended, and feed ads are
 * requested from where the new items start.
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
import com.zenledor.android.mm.business.mvp.contract.NewsContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.NewsPresenter
import com.zenledor.android.mm.business.ui.adapter.HomeAdapter
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_news_list.*

class NewsListFragment : BaseFragment(), NewsContract.View {

    companion object {
        private const val NEWS_TYPE_KEY = "newsTypeKey"
        private const val CAT_ID_KEY = "catIDKey"

        /**
         * Title and id travel in the arguments bundle, so they survive fragment recreation and are
         * read lazily by mCategoryTitle and mCategoryID.
         */
        fun getInstance(newsType: String, catId: Int): NewsListFragment {
            val fragment = NewsListFragment()
            val bundle = Bundle()
            bundle.putString(NEWS_TYPE_KEY, newsType)
            bundle.putInt(CAT_ID_KEY, catId)
            fragment.arguments = bundle
            return fragment
        }

        val NEWS_LIST_RECYCLER_VIEW_POOL = RecyclerView.RecycledViewPool()
    }

    private val mPresenter: NewsPresenter by lazy { NewsPresenter() }
    private val mCategoryTitle by lazy { arguments?.getString(NEWS_TYPE_KEY) }
    // This is null when the fragment has no arguments, and fetchData then silently does nothing.
    private val mCategoryID by lazy { arguments?.getInt(CAT_ID_KEY) }
    private val mAdapter: HomeAdapter by lazy { HomeAdapter(mutableListOf()) }
    private var mLoadingDialog: LoadingDialog? = null
    // This is true from the request until either presenter callback, and while it is set the lazy
    // auto-refresh is skipped.
    private var mLoading = false
    private val mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutID() = R.layout.fragment_news_list

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener { fetchData(false) }
        // load more
        refreshLayout.setOnLoadMoreListener { fetchData(true) }
    }

    private fun initRecyclerView() {
        recyclerView.adapter = mAdapter
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.layoutManager = layoutManager
        // With this set, item views are recycled when the RecyclerView is detached from its
        // window.
        layoutManager.recycleChildrenOnDetach = true

        // item click
        mAdapter.setOnItemClickListener { adapter, _, position ->
            onItemClick(position, adapter)
        }
    }

    override fun initData() {
        lazyLoadNewsList(userVisibleHint)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadNewsList(isVisibleToUser)
    }

    private fun lazyLoadNewsList(isVisibleToUser: Boolean) {
        // setUserVisibleHint can fire before the view exists, when refreshLayout is not yet
        // available, so initData repeats the check with the current userVisibleHint.
        if (!mViewCreated) {
            return
        }

        // 要保证已经 create View
        if (isVisibleToUser && !mLoading && !mLoaded) {
            // autoRefresh fires the refresh listener, which calls fetchData(false). Because
            // mLoaded is checked, coming back to a tab that already has data does not reload it.
            refreshLayout.autoRefresh()
        }
    }

    private var mLoaded = false
    private fun fetchData(isLoadMore: Boolean) {
        mCategoryID?.let {
            LogUtil.i("new list fragment fetch data .... $isLoadMore")
            if (!mPresenter.isViewAttached()) {
                mPresenter.attach(this)
            }
            mPresenter.fetchNewsList(it, isLoadMore)
            // The flag is raised after the request is issued, and only when a category id exists.
            mLoading = true
        }
    }

    override fun onNewsFetchSuccess(data: MutableList<BaseMultiItemEntity>, isLoadMore: Boolean) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        mLoading = false
        if (data.isEmpty()) {
            ToastUtil.showToast(getString(R.string.no_more_data))
        } else {
            if (isLoadMore) {
                TaskUtil.removeDuplicate(mAdapter.data, data)
                mAdapter.addData(data)

                // The ad start index is the first appended item: with 20 items shown and 10 new
                // ones, the size becomes 30 and ads start at 20.
                FeedAdManager.loadNewsFeedAd(mAdapter, mAdapter.data.size - data.size)
            } else {
                TaskUtil.removeDuplicate(data)
                mAdapter.setNewData(data)
                // mLoaded is set only for a non-empty first page, so an empty or failed refresh
                // lets the next visibility change try again.
                mLoaded = true

                FeedAdManager.loadNewsFeedAd(mAdapter, 0)
            }
        }
    }

    override fun onFailed(msg: String, isLoadMore: Boolean) {
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)

        ToastUtil.showToast(msg)

        // mLoaded stays unchanged here, so a failed first load is retried when the fragment
        // becomes visible again.
        mLoading = false
    }

    override fun onDestroy() {
        super.onDestroy()
        // Passing null drops every pending post, so no delayed loading-dialog task runs after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        hideLoading(mLoadingDialog)
        mAdapter.destroy()
    }

    private fun onItemClick(position: Int, adapter: BaseQuickAdapter<*, *>) {
        // position indexes adapter data, while view types and change notifications count header
        // rows too. For example, one header and position 3 give pos 4 for getItemViewType and
        // notifyItemChanged, but data[3] for the item.
        val hc = adapter.headerLayoutCount
        val pos = hc + position
        val type = adapter.getItemViewType(pos)
        LogUtil.i("clicked $position item, type: $type")
        val item = adapter.data[position]
        when (type) {
            HomeAdapter.ITEM_TYPE_SMALL_IMG,
            HomeAdapter.ITEM_TYPE_GROUP_IMG -> {
                // The cast throws if an item of these two view types is not an AppTaskInfo.
                item as AppTaskInfo
                ARouter.getInstance()
                        .build("/business/WebActivity")
                        .withString("web_fragment_url_key", item.feedData?.detailUrl)
                        .withString("web_activity_type_key", "web_activity_type_news")
                        .withString("web_activity_news_id", item.feedData?.id)
                        .navigation(activity)
                // The item is marked read and its row is refreshed at the header-adjusted
                // position, so the change shows without reloading the list.
                item.isRead = true
                mAdapter.notifyItemChanged(pos)
            }
            else -> {
            }
        }
    }

    private fun checkAndShowLoading() {
        mLoadingDialog.also {
            if (it != null) {
                if (!it.isShowing) {
                    it.show()
                }
            } else {
                delayShowLoading()
            }
        }
    }

    private fun delayShowLoading(): Boolean {
        return mHandler.postDelayed({
            if (activity == null) {
                delayShowLoading()
            } else {
                if (mLoading) {
                    mLoadingDialog = showLoading(this)
                }
            }
        }, if (activity == null) 100 else 0)
    }
}
