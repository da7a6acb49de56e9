/*
 * Shows the user's withdrawal history as a pull-to-refresh list that is fetched through
 * WithdrawRecordPresenter. initView attaches the activity to the presenter, initData starts the
 * first fetch, and onDestroy detaches it. fetchData moves the page counter before each request.
 * The presenter answers through loadWithdrawRecordSuccess or onFailed, which stop the refresh
 * animation and step the counter back when a load-more request brings nothing.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.WithdrawRecordContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord
import com.zenledor.android.mm.business.mvp.presenter.WithdrawRecordPresenter
import com.zenledor.android.mm.business.ui.adapter.WithdrawRecordAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import kotlinx.android.synthetic.main.activity_withdraw_record.*

/**
 * 提现记录页面
 */
@Route(path = "/business/WithdrawRecordActivity")
class WithdrawRecordActivity : BaseActivity(), WithdrawRecordContract.View {
    private val mAdapter by lazy { WithdrawRecordAdapter() }
    private val mPresenter by lazy { WithdrawRecordPresenter() }
    // Page of the most recent request, starting at 1. fetchData changes it before the request, and
    // the callbacks step it back when a load-more returns nothing or fails.
    private var mCurrentPage = 1

    override fun getLayoutID() = R.layout.activity_withdraw_record

    override fun initView() {
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        tv_back.text = getString(R.string.withdraw_record)
        tv_back.setOnClickListener {
            finish()
        }
        // Attached here, before initData runs the first fetch, so results have a view to reach.
        mPresenter.attach(this)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemChildClickListener { adapter, view, position ->
        }
        mAdapter.emptyView = ViewUtil.generateEmptyView("你还未提交过提现申请\n赶快去多做任务赚钱吧")
        refreshLayout.setOnRefreshListener {
            fetchData(false)
        }
        // With load-more off, only refresh and initData call fetchData, and both pass false.
        refreshLayout.setEnableLoadMore(false)
    }

    override fun initData() {
        fetchData(false)
    }

    // Example: with page 3 loaded, a load-more asks for page 4, while a refresh resets the counter
    // to 1 and asks for that page.
    private fun fetchData(loadMore: Boolean) {
        if (loadMore) {
            mCurrentPage++
        } else {
            mCurrentPage = 1
        }
        mPresenter.loadWithdrawRecord(mCurrentPage, loadMore)
    }

    override fun loadWithdrawRecordSuccess(loadMore: Boolean, data: List<WithdrawRecord>) {
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        if (loadMore) {
            if (data.isEmpty()) {
                showToast(this, getString(R.string.no_more_data))
                // Example: page 4 came back empty, so the counter returns to 3 and the next
                // load-more asks for page 4 again.
                mCurrentPage--
            } else {
                mAdapter.addData(data)
            }
        } else {
            mAdapter.setNewData(data)
        }
    }

    override fun onFailed(loadMore: Boolean, msg: String) {
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        showToast(this, msg)
        if (loadMore) {
            mCurrentPage--
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }
}
