/*
 * Lists the user's apprentices with their income, paging through ApprenticeIncomePresenter with
 * pull-to-refresh and load-more. lazyLoadData is the single entry point for requests from
 * initData, from visibility changes and from both pull gestures. The success and failure callbacks
 * clear mLoading, stop the refresh animation and keep mCurrentPageIndex pointing at the last page
 * that loaded.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.ApprenticeIncomeContract
import com.zenledor.android.mm.business.mvp.model.bean.ApprenticeIncome
import com.zenledor.android.mm.business.mvp.presenter.ApprenticeIncomePresenter
import com.zenledor.android.mm.business.ui.adapter.ApprenticeListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil

class ApprenticeListFragment : BaseFragment(), ApprenticeIncomeContract.View {

    private val mAdapter = ApprenticeListAdapter()
    private val mPresenter by lazy { ApprenticeIncomePresenter() }
    /**
     * One-based index of the last page shown. It moves ahead before a load-more request and moves
     * back when that request fails or returns nothing.
     */
    private var mCurrentPageIndex = 1
    /**
     * Set after the first success so that later visibility changes don't reload. mLoading blocks a
     * second request while one is still pending.
     */
    private var mLoaded = false
    private var mLoading = false


    override fun getLayoutID(): Int {
        return R.layout.fragment_apprentice_list
    }

    override fun initView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter.setOnItemChildClickListener { _, _, _ ->

        }
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("您还没有收徒\n赶快去邀请好友一起赚钱吧！"))
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnLoadMoreListener { lazyLoadData(true, true) }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                .setOnRefreshListener { lazyLoadData(true, false) }
    }

    override fun initData() {
        lazyLoadData(false, false)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        lazyLoadData(false, false)
    }

    /**
     * Runs only while the fragment is visible and nothing is loading. After the first success it
     * runs only for refresh or load-more, and both of those pass refresh as true. The presenter is
     * reattached here because onDestroyView detaches it.
     */
    private fun lazyLoadData(refresh: Boolean, loadMore: Boolean) {
        if (userVisibleHint && !mLoading && (!mLoaded || refresh)) {
            if (!mPresenter.isViewAttached()) {
                mPresenter.attach(this)
            }
            if (loadMore) {
                mCurrentPageIndex++
            }
            // A refresh or first load always requests page 1; the index restarts there once it succeeds.
            mPresenter.getApprenticeIncomeList(loadMore, if (loadMore) mCurrentPageIndex else 1)
            mLoading = true
        }
    }

    override fun getApprenticeIncomeListSuccess(loadMore: Boolean, data: List<ApprenticeIncome>) {
        mLoading = false
        mLoaded = true
        ViewUtil.hideRefreshLayoutState(view!!.findViewById(R.id.refreshLayout))
        if (loadMore) {
            // Example: with pages 1 and 2 shown, load more asks for page 3. An empty page 3 shows
            // a toast and moves the index back to 2.
            if (data.isEmpty()) {
                showToast(this, getString(R.string.no_more_data))
                mCurrentPageIndex--
            } else {
                mAdapter.addData(data)
            }
        } else {
            mCurrentPageIndex = 1
            mAdapter.setNewData(data)
        }
    }

    override fun getApprenticeIncomeListFailed(loadMore: Boolean, msg: String) {
        mLoading = false
        ViewUtil.hideRefreshLayoutState(view!!.findViewById(R.id.refreshLayout))
        showToast(this, msg)
        if (loadMore) {
            mCurrentPageIndex--
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detach()
    }
}
