/*
 * Shows one tab's list of game tasks. The "title" argument picks which presenter request to make.
 * A loading dialog is scheduled while that request runs, and each result callback hides the dialog
 * and ends the refresh. Tapping a row opens the task's link in the web route with a serialized
 * AppTaskInfo and reports the task through AdUtil. initData can run several times, from start-up
 * and from pull-to-refresh, and it reuses the same presenter and dialog.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.view.ViewGroup
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ConvertUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.GameContract
import com.zenledor.android.mm.business.mvp.model.bean.GameItem
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.GamePresenter
import com.zenledor.android.mm.business.ui.adapter.GameTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.fragment_game_task_list.*
import kotlin.concurrent.thread

/**
 * 游戏任务列表
 */
class GameTaskListFragment : BaseFragment(), GameContract.View {

    private val mPresenter: GamePresenter by lazy { GamePresenter() }
    private val mAdapter = GameTaskListAdapter()
    /**
     * Bound to the main looper so the delayed loading check always runs on the UI thread,
     * whichever thread scheduled it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    // 正在加载数据标志
    private var mLoadingData = false

    // 加载Dialog
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID(): Int {

        return R.layout.fragment_game_task_list
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    /**
     * 初始化刷新容器
     */
    private fun initRefreshLayout() {
        refreshLayout.apply {

            setOnRefreshListener {
                // Pull-to-refresh repeats the whole load, including the loading dialog, rather
                // than fetching a separate page.
                initData()
            }

            // Only pull-down refresh is used, because every request replaces the whole list.
            setEnableLoadMore(false)
        }
    }

    private fun initRecyclerView() {
        recyclerView.layoutManager = LinearLayoutManager(
            context,
            LinearLayoutManager.VERTICAL,
            false
        )
        recyclerView.adapter = mAdapter
        mAdapter.setOnItemClickListener { _, _, position ->
            MobclickAgent.onEventObject(activity,"100705", mapOf("position" to "tab"))
            // Item data is read from the adapter's current list, which is the last non-empty
            // result set by getGameListSuccess.
            val bean = mAdapter.data[position]
            // Only the name and id are copied into the task info passed to the web screen. The
            // link travels separately as a string extra.
            val adAppTaskInfo = AppTaskInfo()
            adAppTaskInfo.appName = bean.adname
            adAppTaskInfo.id = bean.adid
            ARouter.getInstance()
                .build("/business/WebActivity")
                .withString(
                    "web_fragment_url_key",
                    bean.adlink
                )
                .withSerializable(
                    "task_detail_in_param_key",
                    adAppTaskInfo
                ).navigation(activity)


            AdUtil.uploadTaskInfo(
                4,
                "SUB_TYPE_CPL",
                1,
                bean.adid,
                bean.adname
            )
        }

        // Header view that draws a 1dp divider above the first row.
        val view = View(context)
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ConvertUtils.dp2px(1f)
        )
        view.setBackgroundColor(context!!.resources.getColor(R.color.color_EFEFEF))
        mAdapter.addHeaderView(view)
        // Shown when the adapter has no rows, which stays the case if the first load returns
        // nothing.
        mAdapter.emptyView = ViewUtil.generateEmptyView("暂无任务")
    }

    override fun initData() {

        // 延迟显示loading
        checkAndShowLoading()

        // 加载数据
        thread {
            // Attachment is checked on the worker thread on every load, so only the first call
            // attaches the presenter.
            if (!mPresenter.isViewAttached) {
                mPresenter.attach(this@GameTaskListFragment)
            }
            // With no arguments the value is the string "null", which falls to the else branch and
            // loads the recommended list, just like "推荐".
            val status = arguments?.get("title").toString()
            when (status) {
                "全部" -> mPresenter.getGameList(false)
                "参与中" -> mPresenter.getGameList(true)
                "快赚" -> mPresenter.getFastGameList()
                else -> mPresenter.getRecommandGameList()
            }

            mLoadingData = true
        }
    }

    override fun getGameListSuccess(data: List<GameItem>) {
        MobclickAgent.onEvent(activity,"100703")
        mLoadingData = false
        // Clears the flag before hiding the dialog, so a delayed runnable that has not yet run
        // will not open a new dialog afterwards.
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        // An empty result leaves the previously shown rows in place instead of clearing them.
        if (data.isNotEmpty()) {
            activity?.run {
                runOnUiThread {
                    mAdapter.setNewData(data)
                }
            }
        }
    }

    override fun getGameListListFailed(msg: String) {
        // Hides the loading state the same way the success path does, then shows the error message
        // as a toast.
        MobclickAgent.onEventObject(activity,"100704",mapOf("ad_channel" to "xw" + msg))
        mLoadingData = false
        hideLoading(mLoadingDialog)
        ViewUtil.hideRefreshLayoutState(refreshLayout)
        showToast(this, msg)
    }

    private fun checkAndShowLoading() {
        // An existing dialog is shown again if hidden. Only the first load creates one, through
        // the delayed path.
        if (null != mLoadingDialog) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.run {
                    show()
                }
            }
        } else {
            delayShowLoading()
        }
    }

    private fun delayShowLoading(): Boolean {
        // While the fragment has no activity, the runnable posts itself again every 100 ms. Once
        // an activity exists it runs with a 0 ms delay, still via the main queue, and creates the
        // dialog only if loading is still in progress.
        return mHandler.postDelayed(Runnable {
            if (activity == null) {
                delayShowLoading()
            } else if (mLoadingData) {
                mLoadingDialog =
                    showLoading(this)
            }
        }, if (activity == null) 100 else 0)
    }

    override fun onDestroy() {
        // Removes every pending runnable, including the retry loop in delayShowLoading, so no
        // dialog is created after destruction.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        super.onDestroy()
    }

    companion object {
        fun getInstance(title: String): GameTaskListFragment {
            val fragment = GameTaskListFragment()
            val bundle = Bundle()
            // initData reads this key, and the value must be one of the GameFragment titles for a
            // specific list to be chosen.
            bundle.putString("title", title)
            fragment.arguments = bundle
            return fragment
        }
    }

}
