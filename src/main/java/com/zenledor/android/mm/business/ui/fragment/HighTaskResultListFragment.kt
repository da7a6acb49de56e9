/*
 * Shows high-task results filtered by one of three review statuses, chosen from the title passed
 * to getInstance. initData picks the status code and footer hint, asks the presenter for results
 * and arms a loading dialog. The presenter answers through the contract callbacks, which stop the
 * refresh animation, hide the dialog and either fill the adapter or show a toast. The dialog is
 * created through a main-thread Handler, so onDestroy clears that Handler before detaching the
 * presenter.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.HighTaskContract
import com.zenledor.android.mm.business.mvp.presenter.HighTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.HighTaskResultListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.combinates.HighTaskBottomView
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_high_task_list.*

class HighTaskResultListFragment : BaseFragment(), HighTaskContract.View {
    // Footer that shows the status-specific hint; it is built in initRecyclerView and refilled on
    // every initData.
    private var mBottomView: HighTaskBottomView? = null

    companion object {
        /**
         * The title stored here is the only input initData uses to choose a status, so it must
         * match one of the three literal titles checked there.
         */
        fun getInstance(title: String): HighTaskResultListFragment {
            val fragment = HighTaskResultListFragment()

            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle

            return fragment
        }
    }

    private val mAdapter = HighTaskResultListAdapter()
    private val mHandler = Handler(Looper.getMainLooper())
    private var mLoadingDialog: LoadingDialog? = null
    // Set once a request has been issued; the delayed runnable creates the dialog only when this
    // is true.
    private var mLoadingData = false

    private val mPresenter: HighTaskPresenter by lazy { HighTaskPresenter() }

    override fun getLayoutID(): Int {
        return R.layout.fragment_high_task_list
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRefreshLayout() {
        refreshLayout.setOnRefreshListener {
            initData()
        }
        refreshLayout.setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, _ ->
        }

        // 添加一个1dp的分割线
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(1f))
        // Needs an attached context, because the non-null assertion throws without one.
        view.setBackgroundColor(context?.resources?.getColor(R.color.color_EFEFEF)!!)
        mAdapter.addHeaderView(view)
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无任务"))

        // 底部 view
        mBottomView = HighTaskBottomView(recyclerView.context)
        mAdapter.addFooterView(mBottomView)
    }

    override fun initData() {
        checkAndShowLoading()

        // initData runs again on every pull-to-refresh, so the presenter is attached only on the
        // first call.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }

        // Any other title issues no request and leaves the footer text unchanged, though the
        // loading dialog is still armed.
        when (arguments?.get("title")) {
            "审核中" -> {
                // status  2=审核中，3=已完成，4=未通过
                mPresenter.getHighTaskResult(2)
                mBottomView?.fillData("提示：\n任务将在1~3个工作日审核完成，通过后奖励自动存入您的账户余额")
            }
            "已完成" -> {
                mPresenter.getHighTaskResult(3)
                mBottomView?.fillData("提示：\n任务奖励已自动存入您的账户余额")
            }
            "未通过" -> {
                mPresenter.getHighTaskResult(4)
                mBottomView?.fillData("提示：\n未按要求完成任务，审核失败，将无法获得奖励")
            }
        }

        // When initData runs on the main thread, a runnable posted with zero delay by
        // checkAndShowLoading runs only after this method returns, so it already sees this flag as
        // true.
        mLoadingData = true
    }

    override fun getHighTaskListFailed(msg: String) {
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun getHighTaskListSuccess(data: List<ScreenShotBean>) {
    }

    override fun getHighTaskResultListSuccess(data: List<ScreenShotResultBean>) {
        // The result may arrive off the main thread; if no activity is attached, the update is
        // skipped.
        activity?.runOnUiThread {
            ViewUtil.hideRefreshLayoutState(refreshLayout)
            hideLoading(mLoadingDialog)
            mAdapter.setNewData(data)
        }
    }

    override fun onDestroy() {
        // Drops any pending delayShowLoading runnable so it cannot create a dialog after
        // destruction.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        super.onDestroy()
    }

    /**
     * 已有加载框时直接显示，否则延迟创建
     */
    private fun checkAndShowLoading() {
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            delayShowLoading()
        }
    }


    // While no activity is attached, the runnable reposts itself every 100 ms. Otherwise it shows
    // the dialog at once if a load is in progress. checkAndShowLoading ignores the postDelayed
    // result returned here.
    private fun delayShowLoading(): Boolean {
        return mHandler.postDelayed({
            when {
                activity == null -> {
                    delayShowLoading()
                }
                mLoadingData -> {
                    mLoadingDialog = showLoading(this)
                }
                else -> {
                }
            }
        }, if (activity == null) 100 else 0)
    }
}
