/*
 * Shows a seven-day list of check-in tasks, grouped under one header row per date. Each resume and
 * each pull-to-refresh calls refreshData, which asks the presenter for tasks and shows a loading
 * dialog. The presenter answers through loadCheckInListSuccess or onFailed. Both clear the refresh
 * and dialog states; the first rebuilds the adapter data and the second shows a toast. The
 * presenter is attached in initData and detached in onDestroy.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.AppsCheckInContract
import com.zenledor.android.mm.business.mvp.model.bean.AppsCheckInInfo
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

@Route(path = "/business/AppsCheckInActivity")
class AppsCheckInActivity : BaseActivity(), AppsCheckInContract.View {

    private val mAdapter = AppsCheckInAdapter(ArrayList())

    private val mPresenter: AppsCheckInPresenter by lazy { AppsCheckInPresenter() }
    private val mListData = mutableListOf<AppTaskInfo>()
    private var mLoadingDialog: LoadingDialog? = null

    override fun getLayoutID() = R.layout.activity_apps_check_in

    override fun initView() {
        // Pushes the title bar down by the status bar height so it sits below the status bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        val tvTitle = findViewById<TextView>(R.id.tv_back)
        tvTitle.text = getString(R.string.apps_check_in)

        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }

        initRefreshLayout()
        initRecyclerView()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
        mAdapter.setEmptyView(ViewUtil.generateEmptyView("完成普通任务后\n才有后续签到任务\n赶快去试玩普通任务赚钱吧"))
        // Tapping an item reads it as AppsCheckInInfo, the only element type handleListData puts
        // into the adapter.
        mAdapter.setOnItemClickListener { _, _, position ->
            LogUtil.i("item click: $position")
            val checkInInfo = mAdapter.data[position] as AppsCheckInInfo
            val date = DateUtil.convertCheckInDate(System.currentTimeMillis())
            // Only tasks dated today can be opened; rows for the other six days show a toast. Both
            // sides of the comparison come from DateUtil.convertCheckInDate.
            if (checkInInfo.appTaskInfo?.date == date) {
                checkInInfo.appTaskInfo?.let {
                    // A task can carry adData, appSummaryObject or both, and each one present
                    // opens the app and reports with its own type code, 1 or 2.
                    it.adData?.let { mdData ->
                        MdSdkManager.openOrDownloadApp(this, mdData, 1)
                        AdUtil.uploadTaskInfo(1, "SUB_TYPE_SIGN", 1, checkInInfo.appTaskInfo!!.id, checkInInfo.appTaskInfo!!.appName)
                    }

                    it.appSummaryObject?.let { fsaDate ->
                        FsaManager.openOrDownloadApp(this, fsaDate)
                        AdUtil.uploadTaskInfo(2, "SUB_TYPE_SIGN", 1, checkInInfo.appTaskInfo!!.id, checkInInfo.appTaskInfo!!.appName)
                    }
                }
            } else {
                ToastUtil.showToast("还没到签到时间哦")
            }
        }
    }

    private fun initRefreshLayout() {
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshData() }
        // Turns off load-more, so the list changes only through a full refresh.
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(false)
    }

    override fun initData() {
        mPresenter.attach(this)
    }

    private fun refreshData() {
        // Cleared before reloading; loadCheckInListSuccess also replaces mListData with each
        // result, so overlapping refreshes never duplicate entries.
        mListData.clear()
        mPresenter.loadCheckInList()
        // The dialog is created on the first refresh and reused after that, so repeated resumes
        // don't stack new dialogs.
        if (mLoadingDialog != null) {
            if (!mLoadingDialog!!.isShowing) {
                mLoadingDialog!!.show()
            }
        } else {
            mLoadingDialog = showLoading(this)
        }
    }

    override fun loadCheckInListSuccess(data: List<AppTaskInfo>) {
        // The list and view changes run inside runOnUiThread, so they happen on the main thread
        // whatever thread the presenter calls back on.
        runOnUiThread {
            mListData.clear()
            if (data.isNotEmpty()) {
                mListData.addAll(data)
                if (mListData.size > 1) mListData.sortBy { bean -> bean.date }
            }
            val weekTaskList = mutableListOf<AppsCheckInInfo>()
            // With no tasks, weekTaskList stays empty and setNewData shows the empty view set up
            // in initRecyclerView.
            if (mListData.isNotEmpty()) {
                handleListData(weekTaskList)
            }
            ViewUtil.hideRefreshLayoutState(findViewById(R.id.refreshLayout))
            hideLoading(mLoadingDialog)
            mAdapter.setNewData(weekTaskList)
        }
    }

    override fun onFailed(msg: String) {
        runOnUiThread {
            ViewUtil.hideRefreshLayoutState(findViewById(R.id.refreshLayout))
            hideLoading(mLoadingDialog)
            showToast(this, msg)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }

    /**
     * Adds seven groups, today through six days ahead. Each group is a header
     * AppsCheckInInfo(true, date) holding rewardSum, then one row per task of that date. Tasks
     * dated outside this window are left out. For example, two tasks today priced "1.5" and "2"
     * give a header with keepTwoSmallPoint(3.5), followed by two rows.
     */
    private fun handleListData(weekTaskList: MutableList<AppsCheckInInfo>) {
        for (i in 0 until 7) {
            // Day i is the current time plus i times ConvertUtil.ONE_DAY, turned into the same
            // date format the tasks carry.
            val nextDayDate = System.currentTimeMillis() + ConvertUtil.ONE_DAY * i
            val date = DateUtil.convertCheckInDate(nextDayDate)
            var dateSum = 0.0

            val eachDateList = mutableListOf<AppsCheckInInfo>()
            mListData.forEach {
                if (date == it.date) {
                    // 每日得到的奖励之和
                    val appTaskInfo = AppsCheckInInfo(false, date)
                    appTaskInfo.appTaskInfo = it
                    eachDateList.add(appTaskInfo)

                    try {
                        // An empty price adds nothing, and an unparsable one is printed and
                        // skipped, so the other prices still count toward the sum.
                        if (it.price.length > 0) dateSum += it.price.toDouble()
                    } catch (e: NumberFormatException) {
                        e.printStackTrace()
                    }
                }
            }
            // The header is added even for days without tasks, so all seven dates appear whenever
            // any task was loaded.
            val titleInfo = AppsCheckInInfo(true, date)
            titleInfo.rewardSum = ConvertUtil.keepTwoSmallPoint(dateSum)
            weekTaskList.add(titleInfo)
            weekTaskList.addAll(eachDateList)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshes on every resume, so the list is reloaded each time the screen returns to the
        // foreground.
        refreshData()
    }
}
