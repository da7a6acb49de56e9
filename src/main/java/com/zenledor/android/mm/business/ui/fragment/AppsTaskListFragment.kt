/*
 * Shows one tab of app tasks (normal, search or WeChat), chosen by an int passed through the
 * fragment arguments, and routes taps on a task to a detail screen, a market page or an SDK app
 * launch. The list loads the first time the tab becomes visible, and again on pull-to-refresh or a
 * RefreshEvent. Each of these goes through fetchListData, which attaches the presenter and picks
 * the presenter call for the tab. The presenter answers through onLoadTaskListSuccess or onFailed.
 * Those callbacks are posted to the main-thread handler, where they clear the loading flag, hide
 * the dialog and stop the refresh spinner.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.annotation.IntRange
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.ActivityUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.drabevia.sdk.mdsdk.AdManager
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.AppsContract
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsTaskListAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.wall.MdSdkManager
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class AppsTaskListFragment : BaseFragment(), AppsContract.View {
    companion object {
        // 普通类型任务
        const val TASK_TYPE_NORMAL = 0
        // 搜索类型任务
        const val TASK_TYPE_SEARCH = 1
        // 微信类型任务
        const val TASK_TYPE_WECHAT = 2

        /**
         * Bundle key under which getInstance stores the task type and mTaskType reads it back.
         */
        private const val TASK_TYPE_KEY = "taskTypeKey"

        /**
         * The IntRange annotation is only checked by lint, so callers can still pass other values
         * at runtime.
         */
        fun getInstance(@IntRange(from = 0, to = 2) taskType: Int): AppsTaskListFragment {
            val fragment = AppsTaskListFragment()
            val bundle = Bundle()
            bundle.putInt(TASK_TYPE_KEY, taskType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Label per task type, used only in log lines. An unknown type falls back to the WeChat label.
     */
    private val TAG: String by lazy {
        when (mTaskType) {
            TASK_TYPE_NORMAL -> "普通任务"
            TASK_TYPE_SEARCH -> "搜索任务"
            TASK_TYPE_WECHAT -> "微信任务"
            else -> "微信任务"
        }
    }

    /**
     * Set once a load has succeeded, so becoming visible again does not refetch. Reset in
     * onDestroy.
     */
    private var mLoadedData = false
    /**
     * Guards against overlapping requests. It is set after a request is dispatched and cleared in
     * the posted success or failure callback.
     */
    private var mLoadingData = false
    /**
     * Created lazily by delayShowLoading and then reused by checkAndShowLoading.
     */
    private var mLoadingDialog: LoadingDialog? = null

    private val mPresenter: AppsPresenter by lazy {
        AppsPresenter()
    }
    private val mAdapter: AppsTaskListAdapter by lazy {
        AppsTaskListAdapter(mTaskType)
    }
    /**
     * With no arguments, or no stored key, this resolves to TASK_TYPE_NORMAL, because getInt
     * returns 0 for a missing key.
     */
    private val mTaskType: Int by lazy {
        arguments?.getInt(TASK_TYPE_KEY) ?: TASK_TYPE_NORMAL
    }
    /**
     * Bound to the main looper so presenter callbacks and delayed dialog work run on the UI
     * thread. onDestroy clears it.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    override fun getLayoutID(): Int {
        return R.layout.fragment_apps_task_list
    }

    override fun initData() {}

    override fun initView() {

        initRefreshLayout()
        initRecyclerView()
        // The check-in row appears only on the normal tab, and tapping it opens the check-in
        // screen.
        view!!.findViewById<RelativeLayout>(R.id.rl_sign).visibility =
                if (mTaskType == TASK_TYPE_NORMAL) View.VISIBLE else View.GONE
        view!!.findViewById<RelativeLayout>(R.id.rl_sign).setOnClickListener(
                object : View.OnClickListener {
                    override fun onClick(view: View) {
                        ARouter.getInstance()
                                .build("/business/AppsCheckInActivity")
                                .navigation(context)
                    }
                }
        )
    }

    private fun initRefreshLayout() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener(
                object : OnRefreshListener {
                    // onRefresh calls checkAndShowLoading and fetchListData, which calls it again.
                    // If no dialog exists yet, two delayed posts are queued. The second one sees
                    // the dialog created by the first and does nothing.
                    override fun onRefresh(it: RefreshLayout) {
                        checkAndShowLoading()
                        fetchListData()
                    }
                }
        )
        // Only pull-to-refresh is supported, because each load replaces the whole list.
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(
                        context,
                        RecyclerView.VERTICAL,
                        false
                )
        with(mAdapter) {
            onItemClickListener = object : BaseQuickAdapter.OnItemClickListener {
                override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>,
                                         view: View,
                                         position: Int) {
                    onItemClick(position)
                }
            }
            view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = this
            // The search tab gets its own empty-list message. The other tabs share a generic one.
            emptyView =
                    ViewUtil.generateEmptyView(
                            if (mTaskType == TASK_TYPE_SEARCH) "今天的搜索任务都被抢完了\n明天早点来看看吧！"
                            else "没有任务"
                    )
        }
    }

    private fun onItemClick(position: Int) {
        LogUtil.i("OnItemClick: $position")
        // The cast requires the item at this position to be an AppTaskInfo.
        val info = mAdapter.data[position] as AppTaskInfo
        when (mTaskType) {
            TASK_TYPE_NORMAL -> {
                // On the normal tab there are two kinds of task. An MdJs task with ad data is
                // opened or downloaded directly through MdSdkManager. Any other task goes through
                // the summary and ad-data branches below.
                if (info.isMdJsTask()) {
                    val adData = info.adData
                    if (adData != null) {
                        MdSdkManager.openOrDownloadApp(ActivityUtils.getTopActivity(), adData, 0)
                    }
                } else {
                    MobclickAgent.onEventObject(activity, "100605", mapOf("position" to "tab"))
                    // A task with a summary object reports with first argument 2 and opens the
                    // detail screen.
                    if (info.appSummaryObject != null) {
                        AdUtil.uploadTaskInfo(2,
                                "SUB_TYPE_CPA",
                                1,
                                info.id,
                                info.appName)
                        ARouter.getInstance()
                                .build("/business/DailyTaskDetailActivity")
                                .withSerializable("task_detail_in_param_key", info)
                                .withString("task_detail_in_param_title", "普通任务")
                                .navigation(activity)
                    }
                    // Ad data reports separately with first argument 1, so a task that has both
                    // reports twice.
                    val adData = info.adData
                    if (adData != null) {
                        AdUtil.uploadTaskInfo(
                            1, "SUB_TYPE_CPA", 1,
                            info.id, info.appName
                        )
                        // For task_type 104 the app is opened or downloaded and the normal list is
                        // reloaded straight away. This reload calls the presenter directly, not
                        // through fetchListData.
                        if (adData.task_type == 104) {
                            MdSdkManager.openOrDownloadApp(activity!!, adData, 0)
                            mPresenter.loadTaskList()
                        } else if (info.appSummaryObject == null) {
                            ARouter.getInstance()
                                    .build("/business/DailyTaskDetailActivity")
                                    .withSerializable("task_detail_in_param_key", info)
                                    .withString("task_detail_in_param_title", "普通任务")
                                    .navigation(activity)
                        }
                    }
                }
            }
            // Search tasks go straight to the market detail page for the task's ad data.
            TASK_TYPE_SEARCH -> {
                AdManager.getInstance(CommonApp.context).goMarketDetailActivity(activity, info.adData)
            }
            // WeChat tasks always open the detail screen. The upload calls below then report for
            // whichever of the summary object and ad data are present.
            TASK_TYPE_WECHAT -> {
                MobclickAgent.onEventObject(activity, "100805", mapOf("position" to "tab"))
                ARouter.getInstance()
                        .build("/business/DailyTaskDetailActivity")
                        .withSerializable("task_detail_in_param_key", info)
                        .withString("task_detail_in_param_title", "微信任务")
                        .navigation(activity)
                if (info.appSummaryObject != null) {
                    AdUtil.uploadTaskInfo(2,
                            "SUB_TYPE_MINI",
                            1,
                            info.id,
                            info.appName)
                }
                if (info.adData != null) {
                    AdUtil.uploadTaskInfo(1,
                            "SUB_TYPE_MINI",
                            1,
                            info.id,
                            info.appName)
                }
            }
        }
    }

    /**
     * Opts this fragment into EventBus so that refreshList receives RefreshEvent.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * Loads lazily: the first time the tab is shown. Later visibility changes skip the fetch once
     * mLoadedData is true.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtil.i("setUserVisibleHint: $isVisibleToUser, fragment: $TAG")
        if (isVisibleToUser && !mLoadedData) {
            fetchListData()
        }
    }

    /**
     * Every load path funnels through here. While mLoadingData is true, further calls are ignored.
     * A type outside the three constants dispatches nothing, yet still sets the flag.
     */
    private fun fetchListData() {
        if (!mLoadingData) {
            checkAndShowLoading()
            // The presenter is attached again before each request, and onDestroy detaches it.
            mPresenter.attach(this)
            when (mTaskType) {
                TASK_TYPE_NORMAL -> mPresenter.loadTaskList()
                TASK_TYPE_WECHAT -> mPresenter.loadWeChatTaskList()
                TASK_TYPE_SEARCH -> mPresenter.loadSearchTaskList()
            }
            mLoadingData = true
        }
    }

    override fun onResume() {
        super.onResume()
        LogUtil.i("onResume fragment: $TAG")
    }

    /**
     * The analytics event is sent on whatever thread the presenter calls back on. Everything that
     * touches views or the flags is posted to the main handler.
     */
    override fun onLoadTaskListSuccess(data: List<AppTaskInfo>) {
        if (mTaskType == TASK_TYPE_NORMAL) {
            MobclickAgent.onEvent(activity, "100603")
        }
        if (mTaskType == TASK_TYPE_WECHAT) {
            MobclickAgent.onEvent(activity, "100803")
        }
        mHandler.post {
            mLoadingDialog.hideLoading()
            // The view can already be gone when the post runs, so the refresh layout is only reset
            // if it still exists.
            view?.let {
                ViewUtil.hideRefreshLayoutState(
                        it.findViewById<SmartRefreshLayout>(R.id.refreshLayout)
                )
            }
            mLoadedData = true
            mLoadingData = false
            // The data is copied into a mutable list typed as BaseMultiItemEntity so that
            // TaskUtil.handleAppsTaskList can work on it before it replaces the adapter data.
            val list = mutableListOf<BaseMultiItemEntity>()
            list.addAll(data)
            TaskUtil.handleAppsTaskList(list, false)
            mAdapter.setNewData(list)
        }
    }

    /**
     * Only the loading state is reset. mLoadedData stays false, so the next time the tab becomes
     * visible it retries.
     */
    override fun onFailed(msg: String) {
        mHandler.post {
            mLoadingDialog.hideLoading()
            view?.let { ViewUtil.hideRefreshLayoutState(it.findViewById(R.id.refreshLayout)) }
            mLoadingData = false
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops pending result posts and dialog retries so they cannot run against a destroyed
        // fragment.
        mHandler.removeCallbacksAndMessages(null)
        mPresenter.detach()
        mLoadedData = false
        mLoadingData = false
    }

    @Suppress("UNUSED_PARAMETER")
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: RefreshEvent) {
        fetchListData()
    }

    /**
     * An existing dialog is shown again if it is hidden. The first time, creation is deferred to
     * delayShowLoading.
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

    // Retries until the fragment is attached, then shows the dialog only if a load is still running
    private fun delayShowLoading(): Boolean {
        // The delay is 100 ms while detached, and 0 once an activity exists. Even a 0 delay runs
        // after the current main-thread work. So when fetchListData calls this, mLoadingData is
        // already true by the time the check runs, and a load that finished first skips the
        // dialog. The return value is postDelayed's result and is not used by callers.
        return mHandler.postDelayed({
            if (activity == null) {
                delayShowLoading()
            } else {
                if (mLoadingData && mLoadingDialog == null) {
                    mLoadingDialog = showLoading()
                }
            }
        }, if (activity == null) 100 else 0)
    }
}
