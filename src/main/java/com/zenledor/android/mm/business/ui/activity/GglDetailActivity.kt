/*
 * Runs one scratch-card round: it loads the card's details and the user's balances, lets the user
 * scratch a masked image over a picture grid, and then submits the result. Once the scratch
 * crosses the grid, a handler waits two seconds, then hides the mask, marks the card complete and
 * submits the card id with the round's times. A reward dialog can then start a reward video, and a
 * verified view asks the presenter to double the reward. Both presenters are attached to this
 * activity, and their callbacks update the views and refresh the balances. Leaving the screen is
 * blocked until the card is complete.
 */
package com.zenledor.android.mm.business.ui.activity

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.umeng.analytics.MobclickAgent
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.GglDetailContract
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.ScartchDetailBean
import com.zenledor.android.mm.business.mvp.model.bean.Scratch
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.presenter.GglDetailPresenter
import com.zenledor.android.mm.business.mvp.presenter.UserAccountPresenter
import com.zenledor.android.mm.business.ui.adapter.GglDetailAdapter
import com.zenledor.android.mm.business.widgets.ad.RewardVideoAdManager
import com.zenledor.android.mm.business.widgets.dialogs.GglRewardDialog
import com.zenledor.android.mm.business.widgets.dialogs.GuaDetailRuleDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

import kotlinx.android.synthetic.main.activity_ggl_detail.*

import me.panpf.scratch.ScratchAwardView

/**
 * Router path that other screens use to open this activity.
 */
@Route(path = "/business/GglDetailActivity")
class GglDetailActivity : BaseActivity(), UserAccountContract.View, GglDetailContract.View {
  private val mAccountPresenter: UserAccountPresenter by lazy { UserAccountPresenter() }
  internal val mPresenter: GglDetailPresenter by lazy { GglDetailPresenter() }
  /**
   * Read lazily from the launching intent, so the card passed under this key must be present
   * before first use.
   */
  internal val mBean: Scratch? by lazy { intent.getSerializableExtra("ggl_detail_in_param_key") as Scratch }
  /**
   * Stays null until getDetailDataSuccess runs, and the submit and double paths check it before
   * using times.
   */
  private var mDetailBean: ScartchDetailBean? = null

  private var mRewardDialog: GglRewardDialog? = null
  private var mLoadingDialog: LoadingDialog? = null
  /**
   * Set only by the delayed reveal; the back arrow and onBackPressed both check it before allowing
   * the user to leave.
   */
  internal var isGuaComplete = false
  private var mLoadingData = false
  private val mAdapter = GglDetailAdapter()

  override fun getLayoutID(): Int = R.layout.activity_ggl_detail

  override fun initView() {
    setupBars()

    initRecyclerView()

    // One rule dialog is reused for every tap, and it is filled with the card's money after it is
    // shown.
    val mDialog = GuaDetailRuleDialog(this)
    tv_rule.setOnClickListener {
      mDialog.show()
      mDialog.fillData(mBean!!.money)
    }

    tv_number.text = "¥" + mBean?.money;

    tv_price_1.text = "¥" + mBean?.money;

    guaview.setMaskImage(BitmapFactory.decodeResource(resources, R.drawable.scratch_pic, null));
    guaview.setStrokeWidth(200)
    // The listener fires when a scratch stroke crosses the picture grid, which counts as
    // scratching the card.
    guaview.enableAcrossMonitor(recyclerView_gua, object : ScratchAwardView.OnAcrossHintViewListener {
      override fun onAcrossHintView(hintView: View?) {
        // Only the first crossing schedules the reveal, because later crossings find the flag
        // already set.
        if (!isGuaLoading) {
          isGuaLoading = true
          // Reveal the card and submit the result shortly after the scratch crosses the hint area
          mHandler.postDelayed({
            guaview.alpha = 0.0f
            isGuaComplete = true
            if (mDetailBean != null) {
              mPresenter.submitScartchResult(mBean!!.id, mDetailBean!!.times)
            } else {
              ToastUtil.showToast("网络异常")
            }
          }, 2000)
        }
      }
    })
    // Read once here, so the same ad loader is used for both the guide video and the double-reward
    // video.
    val newer = SharedPreUtil.getBoolean("newer", false)

    mRewardDialog = GglRewardDialog(this, object : GglRewardDialog.OnBtnClickListener {
      override fun commit(content: String) {
        // Any button text other than this one closes the screen instead of playing a video.
        if (content == "翻倍") {
          if (newer) {
            RewardVideoAdManager.loadNewerRewardVideo(this@GglDetailActivity, object : RewardVideoAdManager.OnRewardVideoPlayListener {
              override fun onComplete(rewardVerify: Boolean) {
                if (rewardVerify) {
                  if (mDetailBean != null) {
                    // The dialog's amount is doubled before the request is sent, and the toast
                    // comes later from getDoubleRwardSuccess.
                    mRewardDialog?.doubleCoin()
                    mPresenter.doubleReward(mBean!!.id, mDetailBean!!.times)
                  } else {
                    ToastUtil.showToast("网络异常")
                  }
                }
              }
            })
          } else {
            RewardVideoAdManager.loadGglRewardVideo(this@GglDetailActivity, object : RewardVideoAdManager.OnRewardVideoPlayListener {
              override fun onComplete(rewardVerify: Boolean) {
                if (rewardVerify) {
                  if (mDetailBean != null) {
                    mRewardDialog?.doubleCoin()
                    mPresenter.doubleReward(mBean!!.id, mDetailBean!!.times)
                  } else {
                    ToastUtil.showToast("网络异常")
                  }
                }
              }
            })
          }

        } else {
          finish()
        }
      }
    })
    // For guide cards, a video plays first, and its callback ignores the verification result.
    if (mBean!!.guide) {
      ToastUtil.showToast("视频结束后可以刮奖")
      if (newer) {
        RewardVideoAdManager.loadNewerRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
          override fun onComplete(rewardVerify: Boolean) {
          }
        })
      } else {
        RewardVideoAdManager.loadGglRewardVideo(this, object : RewardVideoAdManager.OnRewardVideoPlayListener {
          override fun onComplete(rewardVerify: Boolean) {
          }
        })
      }

    }

  }

  private fun setupBars() {
    BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
    BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
    BarUtils.setStatusBarLightMode(this, true)

    ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff));
    tv_back.text = "刮刮卡"
    tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null);
    tv_back.setTextColor(resources.getColor(R.color.color_333333))
    tv_back.setOnClickListener {
      if (isGuaComplete) {
        finish()
      } else {
        ToastUtil.showToast("刮完这张再走嘛")
      }
    }
  }

  private fun initRecyclerView() {
    // Three columns, so the pictures returned for the card fill the grid row by row.
    recyclerView_gua.layoutManager = GridLayoutManager(this, 3)
    recyclerView_gua.adapter = mAdapter
  }

  override fun initData() {
    lazyLoadData()
  }

  /**
   * Bound to the main looper so the delayed reveal can change views, and cleared in onDestroy.
   */
  internal val mHandler = Handler(Looper.getMainLooper())
  internal var isGuaLoading = false

  /**
   * Both presenters are attached together, so one attached check covers both and a repeat call
   * does not attach them again.
   */
  private fun lazyLoadData() {
    checkAndShowLoading()
    if (!mAccountPresenter.isViewAttached) {
      mAccountPresenter.attach(this@GglDetailActivity)
      mPresenter.attach(this@GglDetailActivity)
    }
    mAccountPresenter.getUserInfo()
    mPresenter.getDetailData(mBean!!.id)
  }


  override fun getUserInfoSuccess(userInfo: UserInfo) {
    userInfo.user?.saveUserInfo()
    // A missing user stores 0.0 and 0 as the shared balances.
    BusinessConstants.sCurrentBalance = userInfo.user?.balance ?: 0.0
    BusinessConstants.sCurrentCoinBalance = userInfo.user?.gold ?: 0
    tv_coin.text = "我的金币：" + userInfo.user?.gold
    tv_price.text = "我的零钱：" + userInfo.user?.balance

  }

  override fun onFailed(msg: String) {
    hideLoading(mLoadingDialog)
    mLoadingData = false
    ToastUtil.showToast(msg);
  }

  override fun getDetailDataSuccess(data: ScartchDetailBean) {
    mDetailBean = data
    hideLoading(mLoadingDialog)
    mLoadingData = false

    ImageLoader.loadImage(data.target, iv_target)
    ImageLoader.loadImage(data.target, iv_target_1)
    ImageLoader.loadImage(data.target, iv_target_2)
    ImageLoader.loadImage(data.target, iv_target_3)
    ImageLoader.loadImage(data.target, iv_target_4)
    ImageLoader.loadImage(data.target, iv_target_5)
    ImageLoader.loadImage(data.target, iv_target_6)

    // Each comma-separated entry in pictures becomes one grid cell.
    mAdapter.setNewData(data.pictures.split(","))

    val mReward = data.golds.split(",")
    // At least five amounts are needed; only the first five are shown, and with fewer the labels
    // keep their layout text.
    if(mReward.size >=5){
      tv_price_2.text = "+" + mReward[0]
      tv_price_3.text = "+" + mReward[1]
      tv_price_4.text = "+" + mReward[2]
      tv_price_5.text = "+" + mReward[3]
      tv_price_6.text = "+" + mReward[4]
    }

  }

  override fun getDetailDataFailed(msg: String) {
    ToastUtil.showToast(msg)
    hideLoading(mLoadingDialog)
    mLoadingData = false

  }

  override fun getRwardSuccess() {
    MobclickAgent.onEvent(this, "101303")
    hideLoading(mLoadingDialog)
    mLoadingData = false
    mRewardDialog?.show()

    // The amount is counted from the end of the list by times: golds "10,20,30,40,50" with times 2
    // gives index 5 - 2 = 3, so "40" is shown.
    val golds = mDetailBean!!.golds.split(",")
    mRewardDialog?.fillData(mDetailBean!!.times, golds[golds.size - mDetailBean!!.times])

    // Fetched again so the coin and change labels show the new balances.
    mAccountPresenter.getUserInfo()

  }

  /**
   * Runs after the server accepts the doubling, and balances are fetched again for the labels.
   */
  override fun getDoubleRwardSuccess() {
    hideLoading(mLoadingDialog)
    mLoadingData = false
    ToastUtil.showToast("奖励翻倍成功")
    mAccountPresenter.getUserInfo()
  }

  private fun checkAndShowLoading() {
    // Only a dialog that exists and is not already visible is shown.
    if (mLoadingDialog != null && !mLoadingDialog!!.isShowing) {
      mLoadingDialog?.show()
    }
  }

  override fun onBackPressed() {
    // The system back button follows the same rule as the title-bar back arrow.
    if (isGuaComplete) {
      super.onBackPressed()
    } else {
      ToastUtil.showToast("刮完这张再走嘛")
    }
  }

  override fun onDestroy() {
    // Removes the pending reveal so it cannot touch views or submit after the activity is gone.
    mHandler.removeCallbacksAndMessages(null)
    super.onDestroy()
  }


}
