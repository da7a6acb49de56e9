/*
 * Drives a newcomer-task screen where the user binds a phone number and WeChat, jumps to the app
 * or game task tabs, and withdraws a one-time reward. initData attaches NewerPresenter and
 * requests OneInfo. Each request shows one shared loading dialog, and each presenter callback
 * hides it and updates its button. checkUiState rebuilds the progress texts and the withdraw
 * button from the cached OneInfo plus the "phone" and "open_id" strings in SharedPreUtil. It runs
 * again after either binding succeeds, but only once OneInfo has arrived.
 */
package com.zenledor.android.mm.business.ui.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.NewerContract
import com.zenledor.android.mm.business.mvp.model.bean.OneInfo
import com.zenledor.android.mm.business.mvp.model.bean.event.AppsTaskTabEvent
import com.zenledor.android.mm.business.mvp.model.bean.event.MainTabEvent
import com.zenledor.android.mm.business.mvp.presenter.NewerPresenter
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.PhoneBindDialog
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import kotlinx.android.synthetic.main.activity_newer.*

import org.greenrobot.eventbus.EventBus

@Route(path = "/business/NewerActivity")
class NewerActivity : BaseActivity(), NewerContract.View {

    /**
     * A new dialog is built on every phone-button click; the reference is kept so bindPhoneSuccess
     * can dismiss it.
     */
    var mPhoneBindDialog: PhoneBindDialog? = null
    /**
     * Holds the number from the last verification-code request; bindPhoneSuccess persists this
     * value rather than the number passed to commit.
     */
    var mPhone: String = ""
    internal val mPresenter: NewerPresenter by lazy { NewerPresenter() }
    /**
     * One lazily created dialog shared by every request in this screen.
     */
    private val mLoadingDialog by lazy { LoadingDialog(this@NewerActivity) }
    /**
     * Null until getOneInfo delivers data; callers check it before checkUiState, which
     * dereferences it with !!.
     */
    private var mOneInfo: OneInfo? = null


    override fun getLayoutID(): Int = R.layout.activity_newer

    override fun initView() {

        setupBars()

        // An empty stored "phone" counts as unbound, so the button stays clickable; otherwise it
        // is disabled with the bound label.
        if (SharedPreUtil.getString("phone").isEmpty()) {
            tv_phone.isEnabled = true
            tv_phone.setBackgroundResource(R.drawable.bind_btn_enable_bg)
            tv_phone.text = "去绑定"
        } else {
            tv_phone.isEnabled = false
            tv_phone.setBackgroundResource(R.drawable.bind_btn_disable_bg)
            tv_phone.text = "已绑定"
        }
        tv_phone.setOnClickListener {
            mPhoneBindDialog = PhoneBindDialog(
                    this@NewerActivity,
                    object : PhoneBindDialog.OnBtnClickListener {
                        override fun sendVerifyCode(phone: String) {
                            mPhone = phone
                            mPresenter.sendVerifyCode(phone)
                            showProgress()
                        }

                        override fun commit(phone: String, code: String) {
                            mPresenter.bindPhone(phone, code)
                            showProgress()
                        }

                    }
            )
            mPhoneBindDialog?.show()
        }

        // tabSeq is a comma-separated tab order, and !! throws if config, market or tabSeq is
        // null. For example, "home,cpa,game" gives index 1 for "cpa"; a missing name gives -1,
        // which is posted unchanged.
        val tabSeq = BusinessConstants.config?.market?.tabSeq
        val tabString = tabSeq!!.split(",")

        rl_app.setOnClickListener {
            // The screen finishes first, then the events tell the main screen which tab to select
            // and, for apps, which sub-tab.
            finish()
            EventBus.getDefault().post(MainTabEvent(tabString.indexOf("cpa")))
            EventBus.getDefault().post(AppsTaskTabEvent(AppsTaskTabEvent.TAB_APP))
        }
        rl_game.setOnClickListener {
            finish()
            EventBus.getDefault().post(MainTabEvent(tabString.indexOf("game")))
        }

        // Same rule as the phone button, keyed on the stored "open_id".
        if (SharedPreUtil.getString("open_id").isEmpty()) {
            tv_wx.isEnabled = true
            tv_wx.setBackgroundResource(R.drawable.bind_btn_enable_bg)
            tv_wx.text = "去绑定"
        } else {
            tv_wx.isEnabled = false
            tv_wx.setBackgroundResource(R.drawable.bind_btn_disable_bg)
            tv_wx.text = "已绑定"
        }
        tv_wx.setOnClickListener {
            // Only a successful login moves on to binding; a failed one does nothing here.
            LoginTool.loginWithWeChat(this, object : LoginCallBack() {
                override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                    if (success) {
                        bindWeChat(userInfo)
                    }
                }
            })
        }

        // checkUiState decides whether this button is enabled, so the click only happens once the
        // withdraw conditions hold.
        tv_withdraw.setOnClickListener {
            mPresenter.withdrawToOne()
            showProgress()
        }

    }


    private fun setupBars() {
        // A white status bar with light mode on, so the status-bar icons stay visible against the
        // white title bar.
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_ffffff))
        BarUtils.addMarginTopEqualStatusBarHeight(ll_title_bar)
        BarUtils.setStatusBarLightMode(this, true)
        ll_title_bar.setBackgroundColor(resources.getColor(R.color.color_ffffff))

        tv_back.text = "新手任务"
        tv_back.setCompoundDrawablesRelativeWithIntrinsicBounds(resources.getDrawable(R.drawable.top_icon_back), null, null, null)
        tv_back.setTextColor(resources.getColor(R.color.color_333333))
        tv_back.setOnClickListener {
            finish()
        }
    }


    override fun initData() {

        // Attached before the first request so the presenter can deliver results to this view.
        mPresenter.attach(this)
        mPresenter.getOneInfo()
        showProgress()
    }


    internal fun showProgress() {
        // The guard stops a second show when requests overlap, such as sending a code while
        // another call is pending.
        if (!mLoadingDialog.isShowing) {
            mLoadingDialog.show()
        }
    }

    internal fun bindWeChat(userInfo: AuthUserInfo) {
        mPresenter.bindWeChat(userInfo)
        showProgress()
    }

    override fun bindPhoneSuccess(phone: String) {
        hideLoading(mLoadingDialog)
        mPhoneBindDialog?.dismiss()
        tv_phone.isEnabled = false
        tv_phone.setBackgroundResource(R.drawable.bind_btn_disable_bg)
        tv_phone.text = "已绑定"

        // Persisting the number makes checkUiState and later launches treat the phone as bound.
        SharedPreUtil.putString("phone", mPhone)

        if (mOneInfo != null) {
            checkUiState()
        }
    }

    override fun bindPhoneFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun bindWeChatSuccess(userInfo: AuthUserInfo) {
        hideLoading(mLoadingDialog)
        tv_wx.isEnabled = false
        tv_wx.setBackgroundResource(R.drawable.bind_btn_disable_bg)
        tv_wx.text = "已绑定"

        SharedPreUtil.putString("open_id", userInfo.openId)
        SharedPreUtil.putString("avatar", userInfo.avatarUrl)
        SharedPreUtil.putString("nick_name", userInfo.nickName)
        // Stores true only when gender is exactly "0"; any other value, including empty, stores
        // false.
        SharedPreUtil.putBoolean("gender", if (userInfo.gender == "0") true else false)


        if (mOneInfo != null) {
            checkUiState()
        }
    }

    override fun bindWeChatFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun sendVerifyCodeSuccess() {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("验证码已发送")
    }

    override fun sendVerifyCodeFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    /**
     * Disables the button the same way checkUiState does for an already-withdrawn state.
     */
    override fun withdrawOneSuccess() {
        ToastUtil.showToast("提现成功")
        hideLoading(mLoadingDialog)
        tv_withdraw.text = "已提现"
        tv_withdraw.isEnabled = false
        tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_cccccc))
    }

    override fun withdrawOneFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun getOneInfo(info: OneInfo) {
        hideLoading(mLoadingDialog)
        // The info is cached before checkUiState, which reads it, so later bind callbacks can
        // refresh the screen.
        mOneInfo = info
        checkUiState()
    }

    override fun getOneInfoFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    private fun checkUiState() {
        val cpaFinish = mOneInfo!!.cpaFinish
        // Caps the finished count at the total, so cpaFinish 5 with cpaAll 3 shows 3/3.
        val mCpaFinish = if (cpaFinish >= mOneInfo!!.cpaAll) mOneInfo!!.cpaAll else mOneInfo!!.cpaFinish
        tv_app_process.text = "已完成（" + mCpaFinish + "/" + mOneInfo!!.cpaAll + "）"


        val cplFinish = mOneInfo!!.cplFinish
        // The same cap for game tasks: cplFinish 2 with cplAll 4 stays 2 and shows 2/4.
        val mCplFinish = if (cplFinish >= mOneInfo!!.cplAll) mOneInfo!!.cplAll else mOneInfo!!.cplFinish
        tv_game_process.text = "已完成（" + mCplFinish + "/" + mOneInfo!!.cplAll + "）"

        // A true state takes the withdrawn branch, and the button stays disabled whatever the
        // bindings are.
        if (mOneInfo!!.state) {
            tv_withdraw.text = "已提现"
            tv_withdraw.isEnabled = false
            tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_cccccc))

        } else {
            tv_withdraw.text = "提现到微信零钱"

            val phone = SharedPreUtil.getString("phone")
            val openId = SharedPreUtil.getString("open_id")
            // Enabled only when both the phone and WeChat are stored and both counts have reached
            // their totals. For example, apps at 3/3 but games at 1/2 leaves the button grey.
            if (phone.isNotEmpty() && openId.isNotEmpty() && mCpaFinish >= mOneInfo!!.cpaAll && mCplFinish >= mOneInfo!!.cplAll) {
                tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_fa6450))
                tv_withdraw.isEnabled = true
            } else {
                tv_withdraw.setBackgroundColor(resources.getColor(R.color.color_cccccc))
                tv_withdraw.isEnabled = false
            }
        }
    }


}
