/*
 * Runs a daily prize-wheel screen on which a presenter reports how many spins are used and which
 * milestone boxes are opened. The activity turns that report into remaining spins (100 minus
 * used), a piecewise progress bar and four box states. A spin picks a random slot from 1 to 8 and
 * animates the wheel. On completion, an even slot requests a reward shown in a dialog, and an odd
 * slot requests one with no dialog plus an interstitial ad. A single reused dialog can chain
 * another spin or a reward video that doubles the amount. A main-thread handler reloads the bottom
 * feed ad every 30 seconds until onDestroy clears it.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.os.Handler
import android.os.Looper

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.TurntableLotteryContract
import com.zenledor.android.mm.business.mvp.model.bean.LotteryBox
import com.zenledor.android.mm.business.mvp.presenter.TurntableLotteryPresenter
import com.zenledor.android.mm.business.widgets.ad.FeedAdManager
import com.zenledor.android.mm.business.widgets.ad.LotteryInteractionAdManager
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.TurntableRewardDialog
import com.zenledor.android.mm.business.widgets.turntable.TurntableView

import kotlinx.android.synthetic.main.activity_turntable_lottery.*

import kotlin.random.Random

@Route(path = "/business/TurntableLotteryActivity")
class TurntableLotteryActivity : BaseActivity(), TurntableLotteryContract.View {

    /**
     * 1：宝箱可领取
     */
    private var mBoxStatus5: Int = 0
    /**
     * Same three states as mBoxStatus5 (0 locked, 1 claimable, 2 opened), here for the boxes at
     * 30, 60 and 100 used spins.
     */
    private var mBoxStatus30: Int = 0
    private var mBoxStatus60: Int = 0
    private var mBoxStatus100: Int = 0

    /**
     * 剩余抽奖次数（0~100）
     */
    private var mCurrentAvailableLotteryCount = 0
        set(value) {
            // Clamps to 0..100, so a server count of 105 used spins gives 100 - 105 = -5, which is
            // stored as 0.
            var realValue = value
            if (value < 0) {
                realValue = 0
            } else if (value > 100) {
                realValue = 100
            }
            field = realValue
        }

    /**
     * True from the moment a finished spin sends a coin request until its success or failure
     * callback, so autoRotateTurntable starts no new spin while a result is pending.
     */
    private var mLoading = false

    /**
     * Created on the first reward and reused afterwards, so doubleRewardSuccess reaches the dialog
     * that is currently shown.
     */
    private var mRewardDialog: TurntableRewardDialog? = null // 奖励弹窗

    /**
     * Attached in initView and detached in onDestroy; the contract callbacks below only arrive
     * while it is attached.
     */
    private val mPresenter by lazy {
        TurntableLotteryPresenter()
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_turntable_lottery
    }

    override fun initView() {
        mPresenter.attach(this)

        tv_back.setOnClickListener {
            finish()
        }
        tv_back.text = "天天抽豪礼"

        turntableView.setListener(object : TurntableView.RotateListener {
            override fun complete(index: Int) {
                LogUtil.i("turntableView rotate: $index")
                // Coins are only requested while spins remain. Even slots pass 1, whose success
                // opens the reward dialog. Odd slots pass 0 and also show an interstitial, whose
                // next() may start another spin.
                if (mCurrentAvailableLotteryCount > 0) {
                    mLoading = true
                    if (index % 2 == 0) {
                        mPresenter.getLuckyCoinAmount(1)
                    } else {
                        mPresenter.getLuckyCoinAmount(0)
                        loadAndShowInteractionAd()
                    }
                }
            }
        })

        // Only logs here; the switch state is read later in autoRotateTurntable when
        // needCheckSwitch is true.
        tb_turn_auto.setOnCheckedChangeListener { _, isChecked ->
            LogUtil.i("turn table auto check: $isChecked")
        }

        // A manual tap passes false, so it spins even when the auto switch is off.
        iv_lottery.setOnClickListener { autoRotateTurntable(false) }

        // 宝箱
        iv_gift1.setOnClickListener { if (mBoxStatus5 == 1) mPresenter.openLotteryBox(5) }
        iv_gift2.setOnClickListener { if (mBoxStatus30 == 1) mPresenter.openLotteryBox(30) }
        iv_gift3.setOnClickListener { if (mBoxStatus60 == 1) mPresenter.openLotteryBox(60) }
        iv_gift4.setOnClickListener { if (mBoxStatus100 == 1) mPresenter.openLotteryBox(100) }

        gif_gua.setOnClickListener {
            ARouter.getInstance().build("/business/GglActivity").navigation(this)
        }

    }

    /**
     * The guards run in order: a wheel that is already turning, then the auto switch (only for
     * chained spins), then no spins left (toast), then a pending request (silently skipped).
     */
    private fun autoRotateTurntable(needCheckSwitch: Boolean) {
        if (turntableView.mRotating) {
            return
        }
        if (needCheckSwitch && !tb_turn_auto.isChecked) {
            return
        }

        if (mCurrentAvailableLotteryCount <= 0) {
            ToastUtil.showToast("今日抽奖次数已用完，明天再来吧~")
        } else if (!mLoading) {
            MobclickAgent.onEvent(this, "101002")
            // nextInt(8) yields 0..7, so the slot is 1..8; for example, 3 gives slot 4 and the
            // even, dialog path.
            val index = Random.nextInt(8) + 1
            turntableView.rotate(index)
        }
    }

    override fun initData() {
        // Shows 0 until getLotteryInfoSuccess supplies the real count.
        setLeftLotteryCount()
        mPresenter.getLotteryInfo()

        // false gives a delay of 0, so the first feed ad loads at once and later refreshes wait 30
        // s.
        refreshBottomAd(false)
    }

    @SuppressLint("SetTextI18n")
    private fun setLeftLotteryCount() {
        tv_lottery_left.text = "剩余次数${mCurrentAvailableLotteryCount}次"
    }

    /**
     * Maps used spins onto a 0–100 bar with breakpoints 5→25, 30→50, 60→75 and 100→100, so each
     * box sits at a quarter. For example, 45 used gives 50 + 25·15/30 = 62.5, stored as 62.
     */
    private fun fillLotteryProgress() {
        val completeLotteryCount = 100 - mCurrentAvailableLotteryCount
        if (completeLotteryCount <= 5) {
            pb_lottery.progress = (5f * completeLotteryCount).toInt()
        } else if (completeLotteryCount <= 30) {
            pb_lottery.progress = (completeLotteryCount - 5) + 25
        } else if (completeLotteryCount <= 60) {
            pb_lottery.progress = (50f + 25f * (completeLotteryCount - 30) / 30).toInt()
        } else if (completeLotteryCount <= 100) {
            pb_lottery.progress = (75f + 25f * (completeLotteryCount - 60) / 40).toInt()
        }
        LogUtil.i("current progress: ${pb_lottery.progress}")
        // A box only moves from 0 to 1, so an opened box (2) is never turned back into claimable.
        if (pb_lottery.progress >= 25 && mBoxStatus5 == 0) {
            mBoxStatus5 = 1
        }
        if (pb_lottery.progress >= 50 && mBoxStatus30 == 0) {
            mBoxStatus30 = 1
        }
        if (pb_lottery.progress >= 75 && mBoxStatus60 == 0) {
            mBoxStatus60 = 1
        }
        if (pb_lottery.progress >= 100 && mBoxStatus100 == 0) {
            mBoxStatus100 = 1
        }
        setBoxImage()
    }

    override fun getLuckyCoinAmountSuccess(amount: Int, times: Int, subType: Int) {
        mLoading = false
        // times counts spins already used, so 37 used leaves 63.
        mCurrentAvailableLotteryCount = 100 - times
        setLeftLotteryCount()
        fillLotteryProgress()

        // Only subType 1 opens the reward dialog; subType 0 results just update the count and
        // boxes.
        if (subType == 1) {
            showRewardDialog(amount)
        }

    }

    override fun getLuckyCoinAmountFailed(msg: String, subType: Int) {
        showToast(this, msg)
        // The remaining count is left unchanged, and clearing the flag lets the next spin through.
        mLoading = false
    }

    override fun getLotteryInfoSuccess(times: Int, bonus: List<LotteryBox>) {
        mCurrentAvailableLotteryCount = 100 - times
        setLeftLotteryCount()

        // Only the first true branch runs. For times = 70, just mBoxStatus5 becomes 1 here, and
        // fillLotteryProgress below raises the 30 and 60 boxes from the bar value.
        if (times >= 5) {
            mBoxStatus5 = 1
        } else if (times >= 30) {
            mBoxStatus30 = 1
        } else if (times >= 60) {
            mBoxStatus60 = 1
        } else if (times >= 100) {
            mBoxStatus100 = 1
        }

        // bonus lists boxes already opened; marking them 2 after the branch above overrides any 1,
        // and fillLotteryProgress leaves a 2 unchanged.
        bonus.forEach {
            when (it.subType) {
                5 -> {
                    mBoxStatus5 = 2
                }
                30 -> {
                    mBoxStatus30 = 2
                }
                60 -> {
                    mBoxStatus60 = 2
                }
                100 -> {
                    mBoxStatus100 = 2
                }
            }
        }

        fillLotteryProgress()
        // Continues spinning on open only if the auto switch is checked.
        autoRotateTurntable(true)
    }

    /**
     * Any status other than 0 or 1 shows the opened image.
     */
    private fun setBoxImage() {
        //  1：可开， 2：已开
        iv_gift1.setImageResource(
            when (mBoxStatus5) {
                0 -> R.drawable.turntable_gift1
                1 -> R.drawable.turntable_gif_gift1
                else -> R.drawable.turntable_gift_open1
            }
        )
        iv_gift2.setImageResource(
            when (mBoxStatus30) {
                0 -> R.drawable.turntable_gift2
                1 -> R.drawable.turntable_gif_gift2
                else -> R.drawable.turntable_gift_open2
            }
        )
        iv_gift3.setImageResource(
            when (mBoxStatus60) {
                0 -> R.drawable.turntable_gift3
                1 -> R.drawable.turntable_gif_gift3
                else -> R.drawable.turntable_gift_open3
            }
        )
        iv_gift4.setImageResource(
            when (mBoxStatus100) {
                0 -> R.drawable.turntable_gift4
                1 -> R.drawable.turntable_gif_gift4
                else -> R.drawable.turntable_gift_open4
            }
        )
    }

    override fun getLotteryInfoFailed(msg: String) {
        showToast(this, msg)
    }

    /**
     * Marks the matching box opened, redraws all four boxes, then shows the amount in the reward
     * dialog.
     */
    override fun openLotteryBoxSuccess(amount: Int, subType: Int) {
        when (subType) {
            5 -> {
                mBoxStatus5 = 2
            }
            30 -> {
                mBoxStatus30 = 2
            }
            60 -> {
                mBoxStatus60 = 2
            }
            100 -> {
                mBoxStatus100 = 2
            }
        }
        setBoxImage()
        showRewardDialog(amount)
    }

    override fun openLotteryBoxFailed(msg: String, subType: Int) {
        showToast(this, msg)
    }

    override fun doubleRewardSuccess() {
        // If no dialog has been created yet, this does nothing.
        mRewardDialog?.doubleReward()
    }

    override fun doubleRewardFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    /**
     * 显示奖励弹窗
     */
    private fun showRewardDialog(rewardAmount: Int) {
        // apply returns the non-null dialog, so the lambda after ?: runs only while mRewardDialog
        // is null. That lambda is invoked at once by the trailing ().
        mRewardDialog?.apply {
            if (isShowing) {
                dismiss()
            }
            show()
            setRewardAmount(rewardAmount)
        } ?: {
            mRewardDialog = TurntableRewardDialog(this,
                    object : TurntableRewardDialog.OnBtnClickListener {
                        override fun continueLottery() {
                            mRewardDialog?.dismiss()
                            // About 30% of the time an interstitial is shown first and its next()
                            // spins; otherwise a spin starts directly if the auto switch is on.
                            if (Math.random() < 0.30) {
                                loadAndShowInteractionAd()
                            } else {
                                autoRotateTurntable(true)
                            }
                        }

                        override fun doubleReward() {
                            openRewardVideoPage()
                        }
                    })
            mRewardDialog?.show()
            mRewardDialog?.setRewardAmount(rewardAmount)
        }()
    }

    private fun openRewardVideoPage() {
        // The "newer" flag only chooses the loader. Either way the reward is doubled only when
        // rewardVerify is true.
        if (SharedPreUtil.getBoolean("newer", false)) {
            RewardVideoAdManager.loadNewerRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.doubleReward()
                    } else {
                        ToastUtil.showToast("没有广告了~")
                    }
                }
            })
        } else {
            RewardVideoAdManager.loadRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
                override fun onComplete(rewardVerify: Boolean) {
                    if (rewardVerify) {
                        mPresenter.doubleReward()
                    } else {
                        ToastUtil.showToast("没有广告了~")
                    }
                }
            })
        }
    }

    /**
     * Runs on the main looper so the ad loads touch views on the UI thread; all its callbacks are
     * removed in onDestroy.
     */
    private val mHandler = Handler(Looper.getMainLooper())

    /**
     * 立即加载底部信息流广告，之后每30秒刷新一次
     */
    private fun refreshBottomAd(isRefresh: Boolean) {
        // 30s
        val time = if (isRefresh) 30 * 1000 else 0
        // Each run loads the ad and then queues itself again 30 s later, so the chain continues
        // until the handler is cleared.
        mHandler.postDelayed({
            loadBottomAd()
            refreshBottomAd(true)
        }, time.toLong())
    }

    /**
     * 加载底部信息流广告
     */
    private fun loadBottomAd() {
        FeedAdManager.loadLotteryFeed(fl_ad_container, 4)
    }

    /**
     * 加载并显示插屏广告
     */
    private fun loadAndShowInteractionAd() {
        LotteryInteractionAdManager.loadInteractionAd(this, object : LotteryInteractionAdManager.OnLotteryInteractionListener {
            override fun next() {
                autoRotateTurntable(true)
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
        // Drops the queued ad refresh so it does not fire after the activity is gone.
        mHandler.removeCallbacksAndMessages(null)
    }
}
