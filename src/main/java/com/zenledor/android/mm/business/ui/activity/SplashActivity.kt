/*
 * Runs the launch screen: it goes fullscreen, makes sure three runtime permissions are granted,
 * then asks SplashPresenter either to register (on a first install or when no token is stored) or
 * to pull the global config. When the config arrives, a market state of 1 shows a splash ad before
 * moving on; any other state goes straight to toMain. toMain may first show an update dialog, and
 * jumpToMain then routes to one of two main screens. The flags mClickedAd, mCanJump and mJumping,
 * set across onPause, onResume and the ad callbacks, keep a clicked ad from causing a missed or
 * doubled navigation.
 */
package com.zenledor.android.mm.business.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.WindowManager

import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.PermissionUtils
import com.blankj.utilcode.util.PhoneUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.common.util.DownloadManagerUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.showToast
import com.zenledor.android.mm.business.mvp.contract.SplashContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.mvp.model.bean.Market
import com.zenledor.android.mm.business.mvp.presenter.SplashPresenter
import com.zenledor.android.mm.business.widgets.ad.OnSplashActionListener
import com.zenledor.android.mm.business.widgets.ad.SplashAdLayout
import com.zenledor.android.mm.business.widgets.dialogs.CheckUpdateDialog

import pub.devrel.easypermissions.EasyPermissions

@Route(path = "/app/SplashActivity")
class SplashActivity : BaseActivity(), EasyPermissions.PermissionCallbacks,
    EasyPermissions.RationaleCallbacks, SplashContract.View {

  /** 主页广告配置 */
  private var mConfig: Market? = null

  /** 防止登录太快 */
  private var isLogining = false

  /** 防止跳转太快 */
  private var mJumping = false

  /** 是否点击了广告 */
  private var mClickedAd = false
  /**
   * Cleared in onPause once an ad was clicked and set back to true in onResume or jumpToMain;
   * jumpToMain navigates only while it is true.
   */
  private var mCanJump = true

  private val mPresenter: SplashPresenter by lazy { SplashPresenter() }
  private var mPermissionReminderDialog: AlertDialog? = null


  override fun onCreate(savedInstanceState: Bundle?) {
    // Applied before super.onCreate so the window is fullscreen from the first frame.
    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN)
    super.onCreate(savedInstanceState)
    BarUtils.setStatusBarVisibility(this, false)
    BarUtils.setNavBarVisibility(this, false)
  }

  override fun getLayoutID(): Int = R.layout.activity_splash

  override fun initView() {}

  override fun initData() {
    NetworkUtil.refreshOutNetIP()
    mPresenter.attach(this)
  }

  override fun onResume() {
    super.onResume()
    // Without an ad click, every resume checks permissions again unless the reminder dialog is
    // still showing, so coming back from app settings retries the check.
    if (!mClickedAd) {
      mPermissionReminderDialog?.also {
        if (!it.isShowing) {
          checkPermissions()
        }
      } ?: checkPermissions()
    } else {
      // After an ad click, onPause has cleared mCanJump, so this resume only re-arms it. If the
      // ad's next() fired while the screen was paused, jumpToMain had already set it back to true,
      // and this resume then calls toMain.
      if (mCanJump) {
        toMain()
      }
      mCanJump = true
    }
  }

  override fun onPause() {
    super.onPause()
    if (mClickedAd) {
      mCanJump = false
    }
  }

  /**
   * Makes sure checkNewInstallation runs at most once, even though checkPermissions is reached
   * from each onResume and from the permission callbacks.
   */
  private var mRequestedPermission = false
  private fun checkPermissions() {
    if (EasyPermissions.hasPermissions(this,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE)
    ) {
      if (!mRequestedPermission) {
        mRequestedPermission = true
        checkNewInstallation()
      }
    } else {
      // The result comes back through onRequestPermissionsResult, which hands it to the
      // EasyPermissions callbacks below.
      EasyPermissions.requestPermissions(this, "需要权限才能使用", 123,
          Manifest.permission.READ_EXTERNAL_STORAGE,
          Manifest.permission.WRITE_EXTERNAL_STORAGE,
          Manifest.permission.READ_PHONE_STATE)
    }
  }

  @SuppressLint("MissingPermission")
  private fun checkNewInstallation() {
    val isNewInstallation = SharedPreUtil.getBoolean("new_installer", true)
    val tokenInLocal = SharedPreUtil.getString("key_token")
    LogUtil.i("current imei: ${PhoneUtils.getIMEI()}")
    // A missing "new_installer" key counts as a new install because the default is true, and an
    // empty token also forces registration.
    if (isNewInstallation || tokenInLocal.isEmpty()) {
      //第一次安装或者卸载后再安装，暴力重新注册
      register()
    } else {
      pullGlobalConfig()
    }
  }

  private fun register() {
    // Blocks a second register call; nothing in this class resets the flag.
    if (!isLogining) {
      isLogining = true
      mPresenter.register()
    }
  }

  private fun pullGlobalConfig() {
    mPresenter.pullGlobalConfig()
  }

  override fun pullGlobalConfigSuccess(config: CommonConfig) {
    BusinessConstants.config = config
    mConfig = config.market
    // The ad is shown only when the market config exists and its state is 1.
    if (isRealScenes()) {
      findViewById<SplashAdLayout>(R.id.rl_root).loadSplashAd(object : OnSplashActionListener {

        override fun click() {
          mClickedAd = true
        }

        override fun next() {
          toMain()
        }
      })
    } else {
      toMain()
    }
  }

  /**
   * Failures only show a toast, and the flow does not go on from here.
   */
  override fun onFailed(msg: String) {
    showToast(msg)
  }

  override fun onRequestPermissionsResult(requestCode: Int,
      permissions: Array<out String>, grantResults: IntArray) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
  }

  override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
    // A permission denied with "don't ask again" opens the settings reminder; otherwise
    // checkPermissions asks again.
    if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
      //如果有默认拒绝的权限，提醒用户去应用信息设置里面打开
      showPermissionReminder()
    } else {
      //没有默认拒绝的权限，不设置模式下再次询问用户
      checkPermissions()
    }
  }

  override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
    //三个权限都授予后才继续检查
    if (perms.size == 3) {
      checkPermissions()
    }
  }

  override fun onRationaleAccepted(requestCode: Int) {}
  override fun onRationaleDenied(requestCode: Int) {
    showPermissionReminder()
  }

  private fun showPermissionReminder() {
    mPermissionReminderDialog?.also {
      if (!it.isShowing) {
        it.show()
      }
    } ?: run {
      // The dialog is built once and reused. Its button opens the app's details settings, and the
      // next onResume checks the permissions again.
      mPermissionReminderDialog = AlertDialog.Builder(this)
          .setMessage("需要权限才能使用")
          .setPositiveButton("好的") {_, _ ->
            PermissionUtils.launchAppDetailsSettings()
          }
          .create()
      mPermissionReminderDialog?.show()
    }
  }

  override fun onDestroy() {
    // Dismisses a visible dialog before the activity is destroyed, then detaches the presenter
    // after super.onDestroy.
    mPermissionReminderDialog?.apply {
      if (isShowing) {
        dismiss()
      }
    }
    super.onDestroy()
    mPresenter.detach()
  }

  private fun toMain() {
    // Once jumpToMain has navigated, later calls from the ad's next() or from onResume are
    // ignored.
    if (mJumping) {
      return
    }
    // Content "升级" starts a download and stays on this screen, "关闭" finishes the activity, and any
    // other content goes on to main. A null config or version jumps directly.
    BusinessConstants.config?.version?.also { version ->
      if (version.hasNewerVersion()) {
        CheckUpdateDialog(this,
            object : CheckUpdateDialog.OnBtnClickListener {
              override fun commit(content: String) {
                when(content) {
                  "升级" -> {
                    ToastUtil.showToast("开始下载...")
                    DownloadManagerUtil.download(version.downloadUrl, getString(R.string.app_name), "正在下载...")
                  }
                  "关闭" -> finish()
                  else -> jumpToMain()
                }
              }
            }).show()
      } else {
        jumpToMain()
      }
    } ?: jumpToMain()
  }

  private fun jumpToMain() {
    if (mCanJump) {
      ARouter.getInstance()
          .build(if (isRealScenes()) "/business/MainActivity" else "/resume/ResumeMainActivity")
          .navigation(this)
      // Waits 200 ms on the main looper before clearing the ad views and finishing, so the next
      // screen can start first.
      Handler(Looper.getMainLooper()).postDelayed({
        findViewById<SplashAdLayout>(R.id.rl_root).removeAllViews()
        finish()
      }, 200)
      mJumping = true
    } else {
      // A navigation skipped here is picked up by onResume, which finds mCanJump true and calls
      // toMain again.
      mCanJump = true
    }
  }

  /**
   * False when the config or its market is null, or when the state is anything other than 1.
   */
  private fun isRealScenes() = mConfig?.state == 1
}
