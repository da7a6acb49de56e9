/*
 * Shows the detail screen for one app or WeChat task passed in through the intent: its icon, name,
 * price, step list and an action button, and then follows the task through to its reward. The
 * intent's title string picks the branch in every method. "普通任务", which is also the default, lays
 * out install steps and registers FsaManager and/or MdSdkManager listeners. "微信任务" lays out
 * mini-program steps, and any other title leaves most of the screen unfilled. Download events
 * arrive over EventBus, are matched to this task by id, and rewrite the action button. Rewards
 * arrive as a TaskReward event or, on each onResume, from a record kept in shared preferences.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.RomUtils
import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.entity.MultiItemEntity
import com.google.gson.Gson
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.callbacks.FsaAppNotifyListener
import com.zenledor.android.mm.business.callbacks.MDRewardListener
import com.zenledor.android.mm.business.callbacks.MdDownloadListener
import com.zenledor.android.mm.business.core.isForeground
import com.zenledor.android.mm.business.mvp.model.bean.TaskReward
import com.zenledor.android.mm.business.mvp.model.bean.TaskStep
import com.zenledor.android.mm.business.mvp.model.bean.TaskStepDesc
import com.zenledor.android.mm.business.mvp.model.bean.event.FsaProgressEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MdDownloadEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MdRewardEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.RefreshEvent
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo
import com.zenledor.android.mm.business.ui.adapter.TaskProcessAdapter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.utils.TaskUtil
import com.zenledor.android.mm.business.widgets.dialogs.TaskCompleteDialog
import com.zenledor.android.thirdparties.wall.FsaManager
import com.zenledor.android.thirdparties.wall.MdSdkManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import com.umeng.analytics.MobclickAgent

/**
 * 任务详情（普通任务、微信任务）
 */
@Route(path = "/business/DailyTaskDetailActivity")
class DailyTaskDetailActivity : BaseActivity() {

    private val TAG = DailyTaskDetailActivity::class.java.simpleName
    /**
     * Created on the first reward and reused afterwards through resetData, so repeated rewards
     * refill one dialog instead of stacking new ones.
     */
    private var mTaskRewardDialog: TaskCompleteDialog? = null

    /**
     * Starts with an empty list. The fill methods later replace its contents through setNewData.
     */
    private val mAdapter: TaskProcessAdapter by lazy {
        val list = ArrayList<MultiItemEntity>()
        TaskProcessAdapter(list)
    }

    /**
     * The intent must carry an AppTaskInfo under this key. Casting a missing extra (null) to this
     * non-null type throws on first access, and the first access is the log line in initView.
     */
    private val mAppTaskInfo: AppTaskInfo by lazy {
        intent.getSerializableExtra("task_detail_in_param_key") as AppTaskInfo
    }

    /**
     * Every when on mTitle compares against exactly these two literals. Any other title matches no
     * branch and is silently skipped.
     */
    private val mTitle: String by lazy {
        intent.getStringExtra("task_detail_in_param_title") ?: "普通任务"
    }

    /**
     * Each step and description is a single shared instance that the fill methods change before
     * adding it. The titles and empty descriptions given here are only starting values.
     */
    private val mTaskStep1 by lazy {
        TaskStep(1, getString(R.string.first_installation_use), false)
    }

    private val mTaskDesc1 by lazy {
        TaskStepDesc("")
    }

    private val mTaskStep2 by lazy {
        TaskStep(2, getString(R.string.use_again_tomorrow), false)
    }

    private val mTaskDesc2 by lazy {
        TaskStepDesc("")
    }

    private val mTaskStep3 by lazy {
        TaskStep(3, getString(R.string.use_contiune), false)
    }

    private val mTaskDesc3 by lazy {
        TaskStepDesc("")
    }

    /**
     * Kept in a field so that the same instance given to registerListener can later be given to
     * removeListener in onDestroy.
     */
    private val mFsaAppNotifyListener = FsaAppNotifyListener()

    override fun getLayoutID() = R.layout.activity_daily_task_detail

    override fun useEventBus() = true

    override fun initView() {
        LogUtil.i("current app task info: ${mAppTaskInfo}")

        // The status bar is recoloured below, so the title bar gets a top margin equal to the
        // status bar height to keep it from sitting under the bar.
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        findViewById<TextView>(R.id.tv_back).setOnClickListener { finish() }
        // The back button also serves as the screen's title label.
        findViewById<TextView>(R.id.tv_back).text = mTitle

        initRecyclerView()

        // What gets registered depends on which source objects the task carries. onDestroy calls
        // the same method with false to undo it.
        handlerListener(true)
        fillAppInfoView()
        findViewById<TextView>(R.id.tv_action).setOnClickListener { execAction() }
        checkRom()
    }

    override fun initData() {
        fillTaskSteps()
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(applicationContext, LinearLayoutManager.VERTICAL, false)
    }

    /**
     * For "普通任务" the two source blocks are independent, so a task that carries both
     * appSummaryObject and adData runs both. The first uploadTaskInfo argument is 2 on the
     * FsaManager path and 1 on the MdSdkManager path. The third argument is 2 here and 3 when the
     * reward arrives in onTaskCompleteEvent.
     */
    private fun execAction() {
        when (mTitle) {
            "普通任务" -> {
                MobclickAgent.onEvent(this, "100606")
                mAppTaskInfo?.appSummaryObject?.let {
                    FsaManager.openOrDownloadApp(this, it)
                    // The task's own package name is preferred. The source object's package name
                    // is used only when the task's is null.
                    TaskUtil.insertTaskCache(mAppTaskInfo?.appPkgName ?: it.getPackageName())
                    AdUtil.uploadTaskInfo(2, "SUB_TYPE_CPA", 2,
                            mAppTaskInfo!!.id, mAppTaskInfo!!.appName)
                }
                mAppTaskInfo?.adData?.let {
                    MdSdkManager.openOrDownloadApp(this, it, 0)
                    TaskUtil.insertTaskCache(mAppTaskInfo?.appPkgName ?: it.package_name)
                    AdUtil.uploadTaskInfo(1, "SUB_TYPE_CPA",
                            2, mAppTaskInfo!!.id, mAppTaskInfo!!.appName)
                }
            }
            "微信任务" -> {
                MobclickAgent.onEvent(this, "100806")
                mAppTaskInfo?.adData?.let {
                    MdSdkManager.jumpToWeChat(this, it)
                    AdUtil.uploadTaskInfo(1, "SUB_TYPE_MINI",
                            2, mAppTaskInfo!!.id, mAppTaskInfo!!.appName)
                }
            }
        }
    }

    private fun fillAppInfoView() {
        // A null logo URL becomes an empty string, and the corners are rounded by 5dp converted to
        // pixels.
        ImageLoader.loadRoundImage(mAppTaskInfo?.appLogoUrl ?: "",
                findViewById<ImageView>(R.id.iv_task_icon), ConvertUtils.dp2px(5f))
        findViewById<TextView>(R.id.tv_task_name).text = mAppTaskInfo?.appName

        // The currency sign is drawn at a 10dp font size ahead of the price. A missing price shows
        // as "0".
        findViewById<TextView>(R.id.tv_task_reward).text = SpanUtils().append("￥").setFontSize(10, true)
                .append(mAppTaskInfo?.price ?: "0")
                .create()

        // The WeChat branch shows the description in tv_task_desc and hides the demand section.
        // The app branch instead shows the channel letter, the size and the demand text.
        when (mTitle) {
            "微信任务" -> {
                findViewById<TextView>(R.id.tv_task_desc).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_task_desc).text = mAppTaskInfo?.description
                findViewById<LinearLayout>(R.id.ll_task_demand).visibility = View.GONE
                findViewById<TextView>(R.id.tv_action).text = getString(
                        R.string.go_to_wechat)
            }
            "普通任务" -> {
                findViewById<TextView>(R.id.tv_app_channel).visibility = View.VISIBLE
                // The channel letter comes from the source: appSummaryObject gives "Y" and takes
                // precedence over adData. adData with from "bcpa" gives "B", other adData gives
                // "M", and neither gives "Z".
                if (mAppTaskInfo?.appSummaryObject != null) {
                    findViewById<TextView>(R.id.tv_app_channel).text = "Y"
                } else if (mAppTaskInfo?.adData != null) {
                    if (mAppTaskInfo!!.adData?.from == "bcpa") {
                        findViewById<TextView>(R.id.tv_app_channel).text = "B"
                    } else {
                        findViewById<TextView>(R.id.tv_app_channel).text = "M"
                    }
                } else {
                    findViewById<TextView>(R.id.tv_app_channel).text = "Z"
                }
                findViewById<TextView>(R.id.tv_app_size).visibility = View.VISIBLE
                // Examples: a null or empty size becomes "40" and shows as "40M"; "25" shows as
                // "25M"; "25M" is shown unchanged.
                var appSize = mAppTaskInfo?.appSize ?: ""
                if (appSize.isNullOrEmpty()) appSize = "40"
                findViewById<TextView>(R.id.tv_app_size).text = if (!appSize.endsWith("M")) "${appSize}M" else appSize
                findViewById<TextView>(R.id.tv_task_demand).text = mAppTaskInfo?.description
                findViewById<TextView>(R.id.tv_action).text = getString(R.string.experience_now)
            }
        }
    }

    /**
     * Both app fillers append to the same list and each calls setNewData. The adapter therefore
     * ends up with whatever list the last filler that ran had built.
     */
    private fun fillTaskSteps() {
        val data = ArrayList<MultiItemEntity>()
        when (mTitle) {
            "微信任务" -> {
                fillMdWeChatTaskSteps(data)
            }
            "普通任务" -> {
                fillFsaAppTaskSteps(data)
                fillMdAppTaskSteps(data)
            }
        }
    }

    /**
     * Does nothing without adData, which leaves the step list empty. The first description is
     * filled with spaces only, and the second carries the ad's guide text with no connecting line
     * under it.
     */
    private fun fillMdWeChatTaskSteps(data: ArrayList<MultiItemEntity>) {
        mAppTaskInfo?.adData?.let {
            mTaskStep1.stepTitle = getString(R.string.mini_program_step_1_title)
            mTaskStep1.showLine = true
            data.add(mTaskStep1)

            mTaskDesc1.stepDesc = "    "
            mTaskDesc1.stepReminder = "    "
            data.add(mTaskDesc1)

            mTaskStep2.stepTitle = getString(R.string.reminder)
            mTaskStep2.stepPrice = mAppTaskInfo?.firstStepPrice ?: ""
            data.add(mTaskStep2)

            mTaskDesc2.stepReminder = it.guide
            mTaskDesc2.showLine = false
            data.add(mTaskDesc2)

            mAdapter.setNewData(data)
        }
    }

    private fun fillMdAppTaskSteps(data: ArrayList<MultiItemEntity>) {
        if (mAppTaskInfo?.adData != null) {
            data.add(mTaskStep1)
            mTaskDesc1.stepDesc = mAppTaskInfo?.description ?: ""
            mTaskDesc1.stepReminder = getString(R.string.task_desc_reminder)
            mTaskStep1.stepPrice = mAppTaskInfo?.firstStepPrice ?: ""
            data.add(mTaskDesc1)

            mTaskStep2.stepTitle = getString(R.string.use_contiune)
            mTaskStep2.stepPrice = ConvertUtil.keepTwoSmallPoint((mAppTaskInfo?.secondStepPrice?.toDouble()
                    ?: 0.0) + (mAppTaskInfo?.thirdStepPrice?.toDouble() ?: 0.0))
            data.add(mTaskStep2)

            mAdapter.setNewData(data)
        }
    }

    /**
     * Always adds step 1 with its description and always adds the last step. The middle step is
     * added only when the source has extra tasks, and its text comes from the first extra task's
     * adText.
     */
    private fun fillFsaAppTaskSteps(data: ArrayList<MultiItemEntity>) {
        mAppTaskInfo?.appSummaryObject?.let {
            data.add(mTaskStep1)
            mTaskDesc1.stepDesc = mAppTaskInfo?.description ?: ""

            mTaskStep1.stepPrice = mAppTaskInfo?.firstStepPrice ?: ""

            mTaskDesc1.stepReminder = getString(R.string.task_desc_reminder)

            data.add(mTaskDesc1)

            if (it.extraTaskList != null && it.extraTaskList.isNotEmpty()) {
                data.add(mTaskStep2)
                mTaskDesc2.stepDesc = it.extraTaskList[0].adText
                mTaskStep2.stepPrice = mAppTaskInfo?.secondStepPrice ?: ""
                data.add(mTaskDesc2)
            }

            // fillTaskSteps calls this first, so data starts empty. Without the middle step it
            // holds two items, and the last step is renumbered from 3 to 2 to keep the numbering
            // 1, 2. With the middle step it holds four items and keeps 3.
            if (data.size == 2) mTaskStep3.step = 2
            mTaskStep3.stepPrice = mAppTaskInfo?.thirdStepPrice ?: ""
            data.add(mTaskStep3)

            mAdapter.setNewData(data)
        }
    }

    /**
     * The WeChat branch registers nothing. MdSdkManager takes its listeners through setters, so
     * clearing them means passing null, and each registration creates fresh MDRewardListener and
     * MdDownloadListener instances.
     */
    private fun handlerListener(register: Boolean) {
        when (mTitle) {
            "微信任务" -> {

            }
            "普通任务" -> {
                if (mAppTaskInfo != null) {
                    if (mAppTaskInfo?.appSummaryObject != null) {
                        if (register) {
                            FsaManager.registerListener(mFsaAppNotifyListener)
                            LogUtil.i(TAG, "register fsa listener")
                        } else {
                            FsaManager.removeListener(mFsaAppNotifyListener)
                            LogUtil.i(TAG, "remove fsa listener")
                        }
                    }
                    if (mAppTaskInfo?.adData != null) {
                        if (register) {
                            LogUtil.i(TAG, "register md listener")
                            MdSdkManager.setRewardListener(MDRewardListener())
                            MdSdkManager.setDownloadListener(MdDownloadListener())
                        } else {
                            LogUtil.i(TAG, "unregister md listener")
                            MdSdkManager.setRewardListener(null)
                            MdSdkManager.setDownloadListener(null)
                        }
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Runs after super.onDestroy and unregisters whatever the register call in initView set
        // up.
        handlerListener(false)
    }

    @SuppressLint("SetTextI18n")
    private fun checkRom() {
        when {
            mTitle != "普通任务" -> return
            RomUtils.isHuawei() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_huawei)
            }
            RomUtils.isVivo() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_alert).setImageResource(R.drawable.install_reminder_vivo1)
                findViewById<ImageView>(R.id.img_alert2).setImageResource(R.drawable.install_reminder_vivo2)
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_vivo)
            }
            RomUtils.isOppo() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_alert).setImageResource(R.drawable.install_reminder_oppo1)
                findViewById<ImageView>(R.id.img_alert2).setImageResource(R.drawable.install_reminder_oppo2)
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_oppo)
            }
            RomUtils.isXiaomi() -> {
                findViewById<LinearLayout>(R.id.ll_alert).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.img_alert).setImageResource(R.drawable.install_reminder_xiaomi)
                findViewById<ImageView>(R.id.img_alert2).visibility = View.GONE
                findViewById<TextView>(R.id.tv_alert).text = getString(R.string.install_reminder_xiaomi)
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateDownloadProgress(percent: Int) {
        findViewById<TextView>(R.id.tv_action).text =
                getString(R.string.downloading) + "$percent%"
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume, so a reward that onTaskCompleteEvent skipped while the activity
        // was in the background is delivered when it returns.
        checkCompleteTasksCache()
    }

    private fun checkCompleteTasksCache() {
        // Only the first entry the set yields is handled on each resume. An entry that does not
        // deserialize, or that is not a TaskReward, is ignored and left in the set.
        val completeTasks = SharedPreUtil.getStringSet("complete_tasks")
        if (completeTasks.isNotEmpty()) {
            val it = completeTasks.first()
            val obj = ObjectUtil.string2Object(it) ?: return
            if (obj is TaskReward) {
                onTaskCompleteEvent(obj)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onTaskCompleteEvent(event: TaskReward) {
        when (event.type) {
            "1" -> {
                val tr = Gson().fromJson(event.data, TaskReward::class.java)
                // Each of the four subtypes logs its own analytics event. An unknown subtype logs
                // nothing but still gets the dialog and upload below.
                if (tr.subtype.equals("SUB_TYPE_MINI")) {
                    MobclickAgent.onEvent(this, "100807")
                }
                if (tr.subtype.equals("SUB_TYPE_CPA")) {
                    MobclickAgent.onEvent(this, "100607")
                }
                if (tr.subtype.equals("SUB_TYPE_SIGN")) {
                    MobclickAgent.onEvent(this, "100609")
                }
                if (tr.subtype.equals("SUB_TYPE_CPL")) {
                    MobclickAgent.onEvent(this, "100707")
                }
                // Nothing below runs when the activity is in the background, and that includes
                // the upload and removing the completion record. checkCompleteTasksCache can then
                // deliver the reward on the next onResume.
                if (isForeground(this)) {
                    AdUtil.uploadTaskInfo(tr.source, tr.subtype, 3, tr.adid, tr.adname)
                    // The existing dialog gets the new income and is shown again only if it is
                    // hidden. Otherwise a new dialog is created and shown.
                    mTaskRewardDialog?.apply {
                        resetData("", tr.income)
                        if (!isShowing) show()
                    } ?: run {
                        mTaskRewardDialog = TaskCompleteDialog(this, "", tr.income)
                        mTaskRewardDialog?.let { it.show() }
                    }
                    // Removes the stored record so that checkCompleteTasksCache does not deliver
                    // the same reward again on the next resume.
                    TaskUtil.removeCompleteTaskRecord(event)
                    // Only a reward for this screen's task disables the button. Rewards for other
                    // tasks still show the dialog and post the refresh.
                    if (tr.adid == mAppTaskInfo.id) {
                        findViewById<TextView>(R.id.tv_action).text = "已完成"
                        findViewById<TextView>(R.id.tv_action).setBackgroundColor(resources.getColor(R.color.color_cccccc))
                        findViewById<TextView>(R.id.tv_action).isEnabled = false
                    }
                    // Tells other EventBus subscribers to reload, since a task has just been
                    // completed.
                    EventBus.getDefault().post(RefreshEvent())
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onFsaDownloadEvent(event: FsaProgressEvent) {
        when (event.type) {
            0 -> {
                onDownloadStart(event.id)
            }
            1 -> {
                onDownloadProgressUpdate(event.id, 0, 0, event.percent, 0)
            }
            2 -> {
                onDownloadSuccess(event.id)
            }
            3 -> {
                onDownloadFailed(event.id)
            }
            4 -> {
                onInstallSuccess(event.id)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMdRewardEvent(event: MdRewardEvent) {
        when (event.type) {
            0 -> {
                doTaskFail(event.msg)
            }
            1 -> {
                doTaskSuccess(event.msg)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMdDownloadEvent(event: MdDownloadEvent) {
        when (event.type) {
            0 -> {
                onDownloadStart(event.adId)
            }
            1 -> {
                onDownloadSuccess(event.adId)
            }
            2 -> {
                onProgressUpdate(event.adId, event.progress)
            }
            3 -> {
                onDownloadFail(event.adId)
            }
        }
    }

    /**
     * The FsaManager ids are Ints and are compared as strings; for example, event id 123 matches a
     * task id of "123". Events for other tasks are ignored.
     */
    private fun onDownloadStart(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.downloading)
            LogUtil.i(TAG, "onDownloadStart: $i")
        }
    }

    private fun onDownloadProgressUpdate(i: Int, contentLength: Long, completeLength: Long, percent: Int, speedBytesPerS: Long) {
        if (i.toString() == mAppTaskInfo?.id) {
            updateDownloadProgress(percent)
            LogUtil.i(TAG, "onDownloadProgressUpdate: $i, contentLength: $contentLength, completeLength: $completeLength, percent: $percent, speedBytesPerS: $speedBytesPerS")
        }
    }

    private fun onDownloadSuccess(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text =
                    getString(R.string.experience_now)
            LogUtil.i(TAG, "onDownloadSuccess: $i")
        }
    }

    private fun onDownloadFailed(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text =
                    getString(R.string.download_failed_click_retry)
            LogUtil.i(TAG, "onDownloadFailed: $i")
        }
    }

    /**
     * Only the FsaManager path reports installs, which turns the button into an open prompt.
     */
    private fun onInstallSuccess(i: Int) {
        if (i.toString() == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.open_now)
            LogUtil.i(TAG, "onInstallSuccess: $i")
        }
    }

    private fun doTaskFail(errMsg: String) {
        LogUtil.i(TAG, "doTaskFail: $errMsg")
    }

    private fun doTaskSuccess(packageName: String) {
        LogUtil.i(TAG, "doTaskSuccess: $packageName")
    }

    /**
     * The String overloads serve the MdSdkManager events, whose ids are compared directly with the
     * task id.
     */
    private fun onDownloadStart(adID: String) {
        if (adID == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.downloading)
            LogUtil.i(TAG, "onDownloadStart: $adID")
        }
    }

    private fun onDownloadSuccess(adID: String) {
        if (adID == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text =
                    getString(R.string.experience_now)
            LogUtil.i(TAG, "onDownloadSuccess: $adID")
        }
    }

    private fun onProgressUpdate(adID: String, progress: Int) {
        if (adID == mAppTaskInfo?.id) {
            updateDownloadProgress(progress)
            LogUtil.i(TAG, "onProgressUpdate: $adID, progress: $progress")
        }
    }

    private fun onDownloadFail(adID: String) {
        if (adID == mAppTaskInfo?.id) {
            findViewById<TextView>(R.id.tv_action).text = getString(R.string.download_failed_click_retry)
            LogUtil.i(TAG, "onDownloadFail: $adID")
        }
    }
}
