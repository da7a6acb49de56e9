/*
 * Shows a week of per-app check-in tasks as a list of day headers and task rows, and opens or
 * downloads the app behind a row when that row is due today. Each refresh, from onResume or a pull
 * on the refresh layout, clears mListData and asks AppsCheckInPresenter for the task list.
 * loadCheckInListSuccess refills mListData under its lock, handleListData groups the tasks into
 * seven days, and the view changes are posted to the main thread. The presenter is attached in
 * initData and detached in onDestroy.
 */
package com.zenledor.android.mm.business.ui.fragment

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.TaskNumberEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.mvp.presenter.AppsCheckInPresenter
import com.zenledor.android.mm.business.ui.adapter.AppsCheckInAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.DateUtil
import com.zenledor.android.mm.business.utils.ViewUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.thirdparties.wall.FsaManager
import com.zenledor.android.thirdparties.wall.MdSdkManager
import org.greenrobot.eventbus.EventBus

class AppCheckInFragment : BaseFragment(), AppsCheckInContract.View {

    /**
     * Starts empty, and each successful load replaces its whole contents through setNewData, so
     * the empty view shows whenever handleListData produced no rows.
     */
    private val mAdapter = AppsCheckInAdapter(mutableListOf())
    private val mPresenter by lazy { AppsCheckInPresenter() }
    /**
     * Holds the raw tasks from the last response, sorted by date. It is locked on itself because
     * refreshData clears it and the presenter callback refills it.
     */
    private val mListData = mutableListOf<AppTaskInfo>()
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID(): Int {
        return R.layout.fragment_apps_check_in
    }

    override fun initView() {
        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        view!!.findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        view!!.findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(activity?.applicationContext, LinearLayoutManager.VERTICAL, false)
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("完成普通任务后\n才有后续签到任务\n赶快去试玩普通任务赚钱吧"))
        // A row opens only when its task date equals today's check-in date, and rows for later
        // days get a toast instead. Each non-null source opens the app and reports the click:
        // adData goes through MdSdkManager and reports with first argument 1, and appSummaryObject
        // goes through FsaManager and reports with 2. A task that carries both triggers two opens
        // and two reports.
        mAdapter.setOnItemClickListener { _, _, position ->
            LogUtil.i("item click: $position")
            val appsCheckInInfo = mAdapter.data[position]
            val currentTime = System.currentTimeMillis()
            val checkInDate = DateUtil.convertCheckInDate(currentTime)
            if (appsCheckInInfo.appTaskInfo?.date == checkInDate) {
                val appTaskInfo = appsCheckInInfo.appTaskInfo
                appTaskInfo?.let {
                    MobclickAgent.onEvent(activity, "100608")
                    val adData = it.adData
                    adData?.let { itDate ->
                        MdSdkManager.openOrDownloadApp(activity!!, itDate, 1)
                        // 上报点击任务
                        AdUtil.uploadTaskInfo(
                                1,
                                "SUB_TYPE_SIGN",
                                1,
                                appsCheckInInfo.appTaskInfo!!.id,
                                appsCheckInInfo.appTaskInfo!!.appName)
                    }
                    val appSummaryObject = it.appSummaryObject
                    appSummaryObject?.let { itSummary ->
                        FsaManager.openOrDownloadApp(activity!!, itSummary)
                        // 上报点击任务
                        AdUtil.uploadTaskInfo(
                                2,
                                "SUB_TYPE_SIGN",
                                1,
                                appsCheckInInfo.appTaskInfo!!.id,
                                appsCheckInInfo.appTaskInfo!!.appName)
                    }
                }
            } else {
                ToastUtil.showToast("还没到签到时间哦")
            }
        }
    }

    private fun initRefreshLayout() {
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            refreshData()
        }
        view!!.findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    private fun refreshData() {
        // Clears stale rows before reloading. loadCheckInListSuccess also rebuilds mListData from
        // each response alone.
        synchronized(mListData) {
            mListData.clear()
        }
        mPresenter.loadCheckInList()
    }

    override fun initData() {
        mPresenter.attach(this)
    }

    /**
     * The list work runs under the mListData lock and only the view changes go through
     * runOnUiThread, so this callback can be called off the main thread. weekTaskList is filled
     * before the UI block and handed to the adapter whole.
     */
    override fun loadCheckInListSuccess(data: List<AppTaskInfo>) {
        val weekTaskList = mutableListOf<AppsCheckInInfo>()
        synchronized(mListData) {
            mListData.clear()
            if (data.isNotEmpty()) {
                // mListData is rebuilt from this response alone because it is cleared just
                // above.
                mListData.addAll(data)
                // A single item skips the sort. sortBy is stable, so tasks on the same day keep
                // their response order, and that is the row order handleListData produces.
                if (mListData.size > 1) {
                    mListData.sortBy { it.date }
                }
            }
            if (mListData.isNotEmpty()) {
                handleListData(weekTaskList)
            }
        }
        activity?.runOnUiThread {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                ViewUtil.hideRefreshLayoutState(this)
            }
            hideLoading(mLoadingDialog)
            mAdapter.setNewData(weekTaskList)
            // The posted count covers every task in the response, including any whose date falls
            // outside the seven days shown.
            EventBus.getDefault().post(TaskNumberEvent(data.size))
        }
    }

    override fun onFailed(msg: String) {
        activity?.runOnUiThread {
            view?.findViewById<SmartRefreshLayout>(R.id.refreshLayout)?.run {
                ViewUtil.hideRefreshLayoutState(this)
            }
            hideLoading(mLoadingDialog)
            showToast(this, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }

    /**
     * Builds seven groups, for today and each of the next six days, by adding j times
     * ConvertUtil.ONE_DAY to the current time. Each group is a header AppsCheckInInfo(true, date)
     * followed by one row per matching task. Example: if today's tasks have prices "1.5" and "2",
     * the header's rewardSum is keepTwoSmallPoint(3.5), and a day with no tasks still gets a
     * header built from 0.0.
     */
    private fun handleListData(weekTaskList: MutableList<AppsCheckInInfo>) {
        for (j in 0 until 7) {
            val currentTime = System.currentTimeMillis()
            val nextTime = currentTime + ConvertUtil.ONE_DAY * j
            val currentCheckInDate = DateUtil.convertCheckInDate(nextTime)
            var totalPrice = 0.0
            val tempList = mutableListOf<AppsCheckInInfo>()
            for (i in mListData.indices) {
                val appTaskInfo = mListData[i]
                if (currentCheckInDate == appTaskInfo.date) {
                    val appsCheckInInfo = AppsCheckInInfo(false, currentCheckInDate)
                    appsCheckInInfo.appTaskInfo = appTaskInfo
                    tempList.add(appsCheckInInfo)
                    // An empty price adds nothing, and a non-numeric price is logged and skipped,
                    // so the row still appears but is left out of the header total.
                    try {
                        if (appTaskInfo.price.isNotEmpty()) {
                            totalPrice += appTaskInfo.price.toDouble()
                        }
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            val title = AppsCheckInInfo(true, currentCheckInDate)
            title.rewardSum = ConvertUtil.keepTwoSmallPoint(totalPrice)
            weekTaskList.add(title)
            weekTaskList.addAll(tempList)
        }
    }

    /**
     * Reloads on every resume, so the list is fetched again when the user comes back to this
     * screen.
     */
    override fun onResume() {
        super.onResume()
        refreshData()
    }
}
