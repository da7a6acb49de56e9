/*
 * Shows a pull-to-refresh list of ScreenShotBean tasks fetched through HighTaskPresenter, with a
 * one-time dismissible alert, a divider header, an empty view and a footer of tips. initData
 * attaches the fragment to the presenter and requests data, and the presenter answers through
 * getHighTaskListSuccess or getHighTaskListFailed. The mLoadingData flag links these: it gates the
 * delayed loading dialog, is cleared by either callback, and stops onResume from sending a second
 * request while one is pending. The success path records the status-1 task as mGoingBean, which
 * changes what a click on a list item does.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.graphics.Paint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.ConvertUtils
import com.drabevia.sdk.mdsdk.AdManager
import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.HighTaskContract
import com.zenledor.android.mm.business.mvp.presenter.HighTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.HighTaskListAdapter
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.combinates.HighTaskBottomView
import com.zenledor.android.mm.business.widgets.dialogs.HighTaskDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_high_task_list.view.*

class HighTaskListFragment : BaseFragment(), HighTaskContract.View {
    private var mLoadingDialog: LoadingDialog? = null
    // True from initData until either list callback runs; read by delayShowLoading and onResume.
    private var mLoadingData = false
    private val mHandler = Handler(Looper.getMainLooper())
    private var mBottomView: HighTaskBottomView? = null
    val mAdapter = HighTaskListAdapter()
    private val mPresenter: HighTaskPresenter by lazy {
        HighTaskPresenter()
    }

    companion object {
        fun getInstance(title: String): HighTaskListFragment {
            val fragment = HighTaskListFragment()
            val bundle = Bundle()
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.fragment_high_task_list
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
        //绑定下划线
        view!!.tv_no_display.paint.flags = Paint.UNDERLINE_TEXT_FLAG
        //抗锯齿
        view!!.tv_no_display.paint.isAntiAlias = true
        // The click stores a flag and hides the alert; the check below shows the alert only while
        // that stored string is empty, so after one click it stays hidden.
        view!!.tv_no_display.setOnClickListener {
            SharedPreUtil.putString("shown_no_display", "yes")
            view!!.rl_alert.visibility = View.GONE
        }
        if (SharedPreUtil.getString("shown_no_display").isEmpty()) {
            view!!.rl_alert.visibility = View.VISIBLE
        }
    }

    private fun initRefreshLayout() {
        // 下拉刷新监听回调
        view!!.refreshLayout.setOnRefreshListener {
            initData()
        }
        // 不显示上拉加载更多功能
        view!!.refreshLayout.setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        view!!.recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, i ->
            MobclickAgent.onEvent(context, "101102")
            // The cast relies on the adapter data being the List<ScreenShotBean> passed in by
            // getHighTaskListSuccess.
            val bean = mAdapter.data[i] as ScreenShotBean
            // The dialog appears only when a task is in progress and a different one is clicked;
            // otherwise the clicked task opens directly.
            if (mGoingBean != null && mGoingBean!!.id != bean.id) {
                HighTaskDialog(activity!!, object : HighTaskDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        // Matching the literal string opens the clicked task; any other content
                        // reopens the in-progress one.
                        if (content == "放弃") {
                            AdManager.getInstance(activity!!).openScreenShotActivity(activity, bean)
                        } else {
                            //立即去完成
                            AdManager.getInstance(activity!!).openScreenShotActivity(activity, mGoingBean)
                        }
                    }
                }).apply {
                    show()
                    fillInfo(mGoingBean!!.name)
                }
            } else {
                AdManager.getInstance(activity!!).openScreenShotActivity(activity, bean)
            }
        }
        // A full-width header 1dp tall acts as a divider above the first item.
        val headerView = View(context)
        headerView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(1F))
        headerView.setBackgroundColor(context!!.resources.getColor(R.color.color_EFEFEF))
        mAdapter.addHeaderView(headerView)
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("暂无任务"))
        mBottomView = HighTaskBottomView(view!!.recyclerView.context)
        mAdapter.addFooterView(mBottomView)
    }

    override fun initData() {
        // When activity exists the loading runnable is posted with 0 ms, so it runs after this
        // method has set mLoadingData and shows the dialog unless a callback has already cleared
        // the flag.
        checkAndShowLoading()
        // Checking first lets repeated refreshes call initData without attaching again.
        if (!this.mPresenter.isViewAttached)
            this.mPresenter.attach(this)
        mPresenter.getHighTask()
        mBottomView?.fillData("""提示：
1.任务要在30分钟内完成，并按要求上传任务完成凭证。
2.一个用户只能同时抢一个任务，完成一个任务后才可以抢下一个任务。
3.提交任务后，需等待审核通过才可以获得奖励""")
        mLoadingData = true
    }

    override fun getHighTaskListSuccess(data: List<ScreenShotBean>) {
        mLoadingData = false
        // If the fragment has no activity, none of the UI updates run, though mLoadingData is
        // already cleared.
        activity?.runOnUiThread {
            view?.refreshLayout?.let { ViewUtil.hideRefreshLayoutState(it) }
            hideLoading(mLoadingDialog)
            //拿到正在抢的任务
            mGoingBean = null
            data.forEach {
                // If several items have status 1, the last one wins. If none has it, the value
                // stays null.
                if (it.status == 1) mGoingBean = it
            }
            mAdapter.setNewData(data)
        }
    }

    private var mGoingBean: ScreenShotBean? = null

    override fun getHighTaskListFailed(msg: String) {
        // Clearing the flag lets the next onResume request again.
        mLoadingData = false
        ViewUtil.hideRefreshLayoutState(view!!.refreshLayout)
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    private fun checkAndShowLoading() {
        // The dialog is created only once, by delayShowLoading; later loads reuse it.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing)
                mLoadingDialog!!.show()
        } else delayShowLoading()
    }

    private fun delayShowLoading(): Boolean {
        // While activity is null, the runnable posts itself again every 100 ms; once there is an
        // activity it creates the dialog only if a request is still pending.
        return mHandler.postDelayed({
            if (activity == null) {
                delayShowLoading()
            } else if (mLoadingData) {
                mLoadingDialog = showLoading(this)
            }
        }, if (activity == null) 100L else 0L)
    }

    override fun getHighTaskResultListSuccess(data: List<ScreenShotResultBean>) {

    }

    override fun onResume() {
        super.onResume()
        // A resume refetches unless a request is in flight, without showing the loading dialog.
        if (!mLoadingData) mPresenter.getHighTask()
    }

    override fun onDestroy() {
        // Drops pending loading runnables so the repeating post stops with the fragment.
        mHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
}
