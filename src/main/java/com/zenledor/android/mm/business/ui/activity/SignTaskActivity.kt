/*
 * Runs the sign-in task screen: a header with sign-in state above a list of tasks, both filled by
 * SignTaskPresenter through the SignTaskContract.View callbacks. initData attaches the presenter
 * and requests the task list and sign state, and onResume calls it again, so returning here
 * refreshes both. Tapping a task does one of four things: claims a finished reward, closes this
 * screen and posts a UserSignEvent, opens another route, or plays a reward video. After a verified
 * video view the matching reward is requested, and each success callback shows a reward dialog and
 * reloads data.
 */
package com.zenledor.android.mm.business.ui.activity

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.SignTaskContract
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean
import com.zenledor.android.mm.business.mvp.model.bean.event.UserSignEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.VideoEvent
import com.zenledor.android.mm.business.mvp.presenter.SignTaskPresenter
import com.zenledor.android.mm.business.ui.adapter.SignTaskAdapter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.combinates.SignHeaderView
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.SignRewardDialog

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/business/SignTaskActivity")
class SignTaskActivity : BaseActivity(), SignTaskContract.View {

    /**
     * Holds SignTaskBean rows and, after initRecyclerView, the sign header view.
     */
    private val mAdapter = SignTaskAdapter()
    private val mPresenter: SignTaskPresenter by lazy { SignTaskPresenter() }
    /**
     * Created in initRecyclerView. It is null before that, so a sign result arriving earlier is
     * skipped by the safe call.
     */
    private var signView: SignHeaderView? = null
    /**
     * This is the latest sign state. getSignVideoSuccess reads its bonus with !!, so it must be
     * set by getSignRewardSuccess before a sign video reward succeeds.
     */
    private var mUserSignBean: UserSignBean? = null
    private var mLoadingDialog: LoadingDialog? = null
    private var mLoadingData: Boolean = false

    override fun getLayoutID(): Int {
        return R.layout.activity_sign_task
    }

    override fun initView() {
        setupBars()
        initRecyclerView()
    }

    private fun setupBars() {
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))
        // Light mode draws dark status bar icons, which stay readable on the white bar set just
        // above.
        BarUtils.setStatusBarLightMode(this, true)
        findViewById<RelativeLayout>(R.id.ll_title_bar).setBackgroundColor(resources.getColor(R.color.color_ffffff))
        findViewById<TextView>(R.id.tv_back).text = "签到任务"
        findViewById<TextView>(R.id.tv_back).setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.top_icon_back),
            null,
            null,
            null
        )
        findViewById<TextView>(R.id.tv_back).setTextColor(resources.getColor(R.color.color_333333))
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }
    }

    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = mAdapter
        signView = SignHeaderView(findViewById<RecyclerView>(R.id.recyclerView).context)
        mAdapter.addHeaderView(signView)
        mAdapter.setOnItemClickListener { _, _, position ->
            val taskBean = mAdapter.data[position] as SignTaskBean
            // Task 105 is the video task. It is blocked once achieved or while its countdown is
            // above zero. Other tasks are blocked once achieved.
            if (taskBean.taskId == 105) {
                if (taskBean.achieve) return@setOnItemClickListener
                if (taskBean.countdown > 0) return@setOnItemClickListener
            } else {
                if (taskBean.achieve) return@setOnItemClickListener
                // When progress reaches the total, the tap claims the reward instead of
                // navigating. For example, finish 3 and total 3 calls userTaskReward. With finish
                // 1 and total 3, the tap falls through to the when below.
                if (taskBean.finish >= taskBean.total) return@setOnItemClickListener mPresenter.userTaskReward(taskBean.taskId)
            }
            // Ids 101–104 and 106 close this screen and post a UserSignEvent carrying a label. Ids
            // 107–109 open another route and keep this screen underneath. Any other id does
            // nothing.
            when (taskBean.taskId) {
                101 -> {
                    finish()
                    EventBus.getDefault().post(UserSignEvent("日常任务"))
                }
                102 -> {
                    finish()
                    EventBus.getDefault().post(UserSignEvent("游戏任务"))
                }
                103 -> {
                    finish()
                    EventBus.getDefault().post(UserSignEvent("日常任务"))
                }
                104 -> {
                    finish()
                    EventBus.getDefault().post(UserSignEvent("游戏任务"))
                }
                105 -> {
                    showVideo(true)
                }
                106 -> {
                    finish()
                    EventBus.getDefault().post(UserSignEvent("微信任务"))
                }
                107 -> {
                    ARouter.getInstance().build("/business/GglActivity").navigation(this)
                }
                108 -> {
                    ARouter.getInstance().build("/business/TurntableLotteryActivity").navigation(this)
                }
                109 -> {
                    ARouter.getInstance().build("/business/IdiomActivity").navigation(this)
                }
            }
        }
    }


    override fun initData() {
        // initData runs on every resume, so the guard attaches the view to the presenter only
        // once.
        if (!mPresenter.isViewAttached) mPresenter.attach(this)
        mPresenter.getSignTaskList()
        mPresenter.userSignReward()
    }

    override fun getSignTaskListSuccess(data: List<SignTaskBean>) {
        mAdapter.setNewData(data)
    }

    override fun getSignTaskListFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getSignRewardSuccess(data: UserSignBean?) {
        mUserSignBean = data
        // A null result on success would make !! throw here.
        signView?.fillData(data!!)
    }

    override fun getSignRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getVideoRewardSuccess(data: SignRewardBean?) {
        val signRewardDialog = SignRewardDialog(this)
        signRewardDialog.show()
        signRewardDialog.fillData(data!!.gold)
        // Reloads the list so the rewarded task shows its new state.
        mPresenter.getSignTaskList()
    }

    override fun getVideoRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getTaskRewardSuccess(data: SignRewardBean?) {
        val signRewardDialog = SignRewardDialog(this)
        signRewardDialog.show()
        signRewardDialog.fillData(data!!.gold)
        mPresenter.getSignTaskList()
    }

    override fun getTaskRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun getSignVideoSuccess() {
        val signRewardDialog = SignRewardDialog(this)
        signRewardDialog.show()
        // Shows the bonus from the stored sign state, then requests that state again so the header
        // updates.
        signRewardDialog.fillData(mUserSignBean!!.bonus)
        mPresenter.userSignReward()
    }

    override fun getSignVideoFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun onResume() {
        super.onResume()
        // Each resume re-requests the task list and sign state, so tasks finished on other screens
        // show up here.
        initData()
    }

    /**
     * Opts this activity into EventBus handling, which onVideoEvent depends on.
     */
    override fun useEventBus(): Boolean {
        return true
    }

    /**
     * isTask picks which reward is claimed after a verified view. True comes from a task 105 tap
     * and calls userVideoReward. False comes from a VideoEvent and calls userSignVideoReward. An
     * unverified completion only shows a toast and claims nothing.
     */
    private fun showVideo(isTask: Boolean) {
        RewardVideoAdManager.loadSignRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
            override fun onComplete(rewardVerify: Boolean) {
                if (rewardVerify) {
                    if (isTask) {
                        mPresenter.userVideoReward()
                    } else {
                        mPresenter.userSignVideoReward()
                    }
                } else {
                    ToastUtil.showToast("没有广告了~")
                }
            }
        })
    }

    /**
     * A VideoEvent starts the sign-in video path, with isTask false. It is delivered on the main
     * thread because showVideo works with this activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onVideoEvent(event: VideoEvent) {
        showVideo(false)
    }

}
