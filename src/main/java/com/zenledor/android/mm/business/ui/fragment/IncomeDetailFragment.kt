/*
 * Shows a paged list of income details with pull-to-refresh and load-more. Both gestures go
 * through fetchData, which picks the page and asks the presenter. The presenter replies through
 * onSuccess or onFailed, which replace or append adapter data and keep mCurrentPageIndex matched
 * to the last page actually loaded.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager

import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.IncomeDetailContract
import com.zenledor.android.mm.business.mvp.model.bean.IncomeDetail
import com.zenledor.android.mm.business.mvp.presenter.IncomeDetailPresenter
import com.zenledor.android.mm.business.ui.adapter.IncomeDetailAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.fragment_income_detail.*

class IncomeDetailFragment : BaseFragment(), IncomeDetailContract.View {


    private val mAdapter = IncomeDetailAdapter()

    private val mPresenter: IncomeDetailPresenter by lazy { IncomeDetailPresenter() }

    // Page numbers start at 1, and a successful refresh resets to 1.
    private var mCurrentPageIndex = 1

    override fun getLayoutID(): Int {
        return R.layout.fragment_income_detail
    }

    override fun initView() {
        // Attached here and detached in onDestroyView, so presenter callbacks are tied to the
        // view's lifetime.
        mPresenter.attach(this)

        recyclerView.adapter = mAdapter
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mAdapter.setOnItemChildClickListener { _, _, _ ->
        }
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("您还没有完成试玩\n赶快去“赚钱”完成任务领取奖励吧！"))

        refreshLayout.setOnRefreshListener {
            fetchData(false)
        }
        refreshLayout.setOnLoadMoreListener {
            fetchData(true)
        }
    }

    override fun initData() {
        fetchData(false)
    }


    private fun fetchData(loadMore: Boolean) {
        if (loadMore) {
            // The index moves forward before the request so the presenter gets the next page;
            // onSuccess or onFailed moves it back if nothing new arrives.
            mCurrentPageIndex++
        }
        // A refresh requests page 1; the index restarts there once it succeeds.
        mPresenter.loadIncomeDetailList(loadMore, if (loadMore) mCurrentPageIndex else 1)
    }

    override fun onSuccess(loadMore: Boolean, data: List<IncomeDetail>) {
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        if (loadMore) {
            // An empty load-more page means the end was reached. With pages 1 to 3 shown, the
            // request for page 4 returns nothing and the index drops back from 4 to 3, so the next
            // load-more asks for page 4 again.
            if (data.isEmpty()) {
                showToast(this, getString(R.string.no_more_data))
                --mCurrentPageIndex
            } else {
                mAdapter.addData(data)
            }
        } else {
            mCurrentPageIndex = 1
            mAdapter.setNewData(data)
        }
    }

    override fun onFailed(loadMore: Boolean, msg: String) {
        ToastUtil.showToast(msg)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // Only a load-more moved the index forward, so only that case is rolled back.
        if (loadMore) {
            --mCurrentPageIndex
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        mPresenter.detach()
    }

}
