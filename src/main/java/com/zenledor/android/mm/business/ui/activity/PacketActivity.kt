/*
 * Shows a timed red-packet reward screen with three reward stages, requested from PacketPresenter
 * as receiveGold subtypes 0, 1 and 2. Opening the screen claims subtype 0. Tapping receive first
 * plays a reward video, and a verified completion claims subtype 1 and sets isVideo. A later tap
 * opens a web page and starts a once-per-second counter on a main-looper Handler. When a TimeEvent
 * arrives and the counter has reached 40, subtype 2 is claimed. receiveGoldSuccess updates the
 * coin total and text for each subtype, and every request shows the shared loading dialog until a
 * success or failure callback hides it.
 */
package com.zenledor.android.mm.business.ui.activity

import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.mvp.model.bean.event.HomeInteractionAdEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.TimeEvent
import com.zenledor.android.mm.business.mvp.presenter.PacketPresenter
import com.zenledor.android.mm.business.utils.AdUtil
import com.zenledor.android.mm.business.utils.IntentUtil
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.activity_packet.*
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

@Route(path = "/business/PacketActivity")
class PacketActivity : BaseActivity(), PacketContract.View {

    override fun getLayoutID() = R.layout.activity_packet

    // 是否已看完激励视频
    private var isVideo = false

    // 计时秒数
    private var timeCount = 0;

    private val mPresenter by lazy { PacketPresenter() }
    private val mLoadingDialog by lazy { LoadingDialog(this) }
    /**
     * Drives the seconds counter. Passing null to removeCallbacksAndMessages drops every pending
     * tick at once.
     */
    private val mHandler by lazy { Handler(Looper.getMainLooper()) }

    override fun initView() {
        setupBars()

        // The texts and the receive listener are set up only when config has timing; without it,
        // the button does nothing.
        val timing = BusinessConstants.config?.timing
        if (timing != null) {
            // Shows the quotient of multiple over initial; for example, initial 100 and multiple
            // 200 display 2.
            tv_read.text = "观看视频可获得" + timing.multiple / timing.initial + "倍奖励"
            tv_coins.text = timing.initial.toString()
            tv_receive.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (isVideo) {
                        // 看视频了，点领取
                        timeCount = 0
                        // Pending ticks are cleared before restarting, so repeated taps keep one
                        // chain running and the count starts again from zero.
                        mHandler.removeCallbacksAndMessages(null)
                        startTime()
                        IntentUtil.openWebPageSimple(
                            this@PacketActivity,
                            AdUtil.homeAndMineFrameFrameUrl
                        )
                        MobclickAgent.onEvent(this@PacketActivity, "101206")
                    } else {
                        // 没看过视频，点领取红包
                        MobclickAgent.onEvent(this@PacketActivity, "101202")
                        // An unverified completion only shows a toast and leaves isVideo false, so
                        // the next tap tries the video again.
                        RewardVideoAdManager.loadPacketRewardVideo(this@PacketActivity,
                            object : RewardVideoAdManager.OnRewardVideoPlayListener {
                                override fun onComplete(rewardVerify: Boolean) {

                                    if (rewardVerify) {
                                        isVideo = true
                                        showProgress()
                                        mPresenter.receiveGold(1)
                                    } else {
                                        ToastUtil.showToast("没有广告了~")
                                    }
                                }
                            })
                    }
                }
            })
        }
    }

    /**
     * 设置标题栏目
     */
    private fun setupBars() {
        // 设置状态栏颜色
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))

        // 返回栏下移状态栏高度
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        // 动态设置状态栏模式,true表示白底黑字
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))

        tv_back.text = "时段奖励"
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(
            resources.getDrawable(R.drawable.top_icon_back),
            null,
            null,
            null
        )
        tv_back.setTextColor(resources.getColor(R.color.color_333333))

        tv_back.setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // Guarded so a second initData does not attach again. Opening the screen immediately
        // requests the subtype 0 reward.
        if (!mPresenter.isViewAttached) {
            mPresenter.attach(this)
        }

        showProgress()
        mPresenter.receiveGold(0)
    }

    fun showProgress() {
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.show()
        }
    }

    /**
     * The subtype echoes the receiveGold argument. Unknown values only hide the dialog and show
     * the toast.
     */
    override fun receiveGoldSuccess(subtype: Int) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("奖励领取成功")
        when (subtype) {
            0 -> {
                // Subtype 0 only sets the global received flag and leaves the views unchanged.
                BusinessConstants.receive = true
            }

            1 -> {
                val timing = BusinessConstants.config?.timing
                if (timing != null) {
                    // For example, initial 100 and multiple 200 show 300 coins.
                    tv_coins.text = (timing.initial + timing.multiple).toString()
                }
                tv_read.text = "您有红包尚未领取"
            }

            2 -> {
                MobclickAgent.onEvent(this, "101207")
                val timing = BusinessConstants.config?.timing
                if (timing != null) {
                    // The final total adds interact as well, and the receive button and hint are
                    // hidden so no further stage can be started here.
                    tv_coins.text =
                        (timing.initial + timing.multiple + timing.interact).toString()
                }
                tv_receive.visibility = View.GONE
                tv_read.visibility = View.GONE
            }

            else -> {

            }
        }
    }

    override fun receiveGoldFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun refreshList(event: TimeEvent) {
        // startTime raises the count to 1 at the tap and adds 1 each second after that, so 40 is
        // reached about 39 seconds after the tap.
        if (timeCount >= 40) {
            showProgress()
            mPresenter.receiveGold(2)
        } else {
            ToastUtil.showToast("未完成任务，领取红包后获得奖励100金币奖励")
        }
    }

    private fun startTime() {
        // Each call schedules the next one, forming an endless one-second chain that only
        // removeCallbacksAndMessages stops.
        timeCount++
        mHandler.postDelayed({
            startTime()
        }, 1000)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the tick chain so it no longer posts after the activity is gone, then posts
        // HomeInteractionAdEvent to whoever subscribes to it.
        mHandler.removeCallbacksAndMessages(null)
        EventBus.getDefault().post(HomeInteractionAdEvent())
    }

    /**
     * Opts in to EventBus, which the TimeEvent subscriber needs in order to receive events.
     */
    override fun useEventBus() = true
}
