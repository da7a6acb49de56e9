/*
 * Runs a withdrawal screen that requires a bound phone and WeChat authorization, plus a bound
 * Alipay account when the withdrawal type selects Alipay, before it sends a withdrawal. initData
 * attaches the presenter, reads the type and restores bound state from SharedPreUtil through
 * fillData, then requests the withdrawal options. The presenter answers through the paired success
 * and failure callbacks of WithdrawCenterContract.View. Each binding request opens a dialog and
 * shows the shared loading dialog, and each callback hides the loader and updates the flags,
 * stored preferences and status text. Options are kept only when exactly three match the type, and
 * the radio buttons select among them by position.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.mvp.contract.WithdrawCenterContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawConfig
import com.zenledor.android.mm.business.mvp.presenter.WithdrawCenterPresenter
import com.zenledor.android.mm.business.utils.ConvertUtil
import com.zenledor.android.mm.business.widgets.dialogs.AlipayBindDialog
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import com.zenledor.android.mm.business.widgets.dialogs.PhoneBindDialog
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool

@Route(
    path = "/business/WithdrawCenterActivity"
)
class WithdrawCenterActivity : BaseActivity(), WithdrawCenterContract.View {

    /**
     * These flags are loaded from preferences in fillData and set by the success callbacks, and
     * withdraw() checks them before sending any request.
     */
    private var mBindPhone: Boolean = false
    private var mBindAliPay: Boolean = false
    private var mBindWeChat: Boolean = false
    private var mAliPayBindDialog: AlipayBindDialog? = null
    private var mPhoneBindDialog: PhoneBindDialog? = null
    /**
     * Attached in initData and detached in onDestroy, so presenter calls are only expected between
     * those two points.
     */
    private val mPresenter: WithdrawCenterPresenter by lazy {
        WithdrawCenterPresenter()
    }
    // 提现方式
    private var mWithdrawType: String = "withdraw_type_wechat"
    // 可选提现金额
    private val mWithdrawConfigList = mutableListOf<WithdrawConfig>()
    /**
     * Set only by the radio group listener; while it is null, withdraw() asks the user to pick an
     * amount.
     */
    private var mCurrentWithdrawConfig: WithdrawConfig? = null
    // 加载弹框
    private val mLoadingDialog: LoadingDialog by lazy {
        LoadingDialog(this)
    }

    override fun getLayoutID(): Int {
        return R.layout.activity_withdraw_center
    }

    @SuppressLint("SetTextI18n")
    override fun initView() {
        // Colours the status bar and pushes the title bar down by the status bar height.
        BarUtils.setStatusBarColor(this, applicationContext.resources.getColor(R.color.color_f54636))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))

        findViewById<TextView>(R.id.tv_back).text = getString(R.string.withdraw_center)
        findViewById<TextView>(R.id.tv_back).setOnClickListener {
            finish()
        }

        findViewById<RelativeLayout>(R.id.rl_bind_account).setOnClickListener {
            bindAliPay()
        }
        findViewById<RelativeLayout>(R.id.rl_bind_phone).setOnClickListener {
            bindPhone()
        }
        findViewById<RelativeLayout>(R.id.rl_wechat_auth).setOnClickListener {
            // Only a successful WeChat login is passed on to bindWeChat; a failed login gives no
            // message here.
            LoginTool.loginWithWeChat(this, object : LoginCallBack() {
                override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                    if (success) bindWeChat(userInfo)
                }
            })
        }

        // Button ids map to list positions 0, 1 and 2 whatever amounts getWithdrawConfigSuccess
        // wrote on them. For example, with amounts 10, 30 and 60, checking rb_withdraw_amount_50
        // selects the 30 entry. Until the list holds three entries, a check changes nothing.
        findViewById<RadioGroup>(R.id.rg_withdraw_amounts).setOnCheckedChangeListener { group, id ->
            if (mWithdrawConfigList.size == 3) {
                when (id) {
                    R.id.rb_withdraw_amount_20 -> {
                        mCurrentWithdrawConfig = mWithdrawConfigList[0]
                    }
                    R.id.rb_withdraw_amount_50 -> {
                        mCurrentWithdrawConfig = mWithdrawConfigList[1]
                    }
                    R.id.rb_withdraw_amount_100 -> {
                        mCurrentWithdrawConfig = mWithdrawConfigList[2]
                    }
                }
                mCurrentWithdrawConfig?.let {
                    findViewById<TextView>(R.id.tv_withdraw_pay_amount).text =
                        "需要支付：" + it.amount + "元"
                }
            }
        }

        findViewById<TextView>(R.id.tv_withdraw_immediately).setOnClickListener {
            withdraw()
        }
    }

    override fun initData() {
        mPresenter.attach(this)

        // The caller must pass this extra, because it decides both the option filter and whether
        // the Alipay row is shown.
        mWithdrawType = intent.getStringExtra("withdraw_type")!!

        findViewById<RelativeLayout>(R.id.rl_bind_account).visibility =
            if (mWithdrawType == "withdraw_type_alipay") View.VISIBLE else View.GONE
        // Runs before the config request so the flags already reflect stored bindings when the
        // options arrive.
        fillData()

        mPresenter.getWithdrawConfig()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPresenter.detach()
    }

    /**
     * 提现
     */
    private fun withdraw() {
        // Checks run in order: phone, then WeChat, then Alipay (Alipay type only), then amount and
        // balance. The first check that fails shows its toast and stops.
        if (!mBindPhone) {
            ToastUtil.showToast("请绑定手机号")
            return
        }

        if (!mBindWeChat) {
            ToastUtil.showToast("请授权微信")
            return
        }

        if ((mWithdrawType == "withdraw_type_alipay") and !mBindAliPay) {
            ToastUtil.showToast("请绑定支付宝")
            return
        }

        mCurrentWithdrawConfig?.let {
            // For example, a balance of 40 and an option amount of 50 shows the insufficient
            // balance toast and sends no request.
            if (BusinessConstants.sCurrentBalance < it.amount) {
                ToastUtil.showToast("余额不足")
            } else {
                mPresenter.withdraw(it.id)
            }
            // This return leaves withdraw() itself, so the pick-an-amount toast appears only when
            // no option is selected.
            return
        }
        ToastUtil.showToast("请选择提现金额")
    }

    /**
     * 绑定微信用户信息
     */
    fun bindWeChat(userInfo: AuthUserInfo) {
        // If WeChat is already authorized, the call is ignored and no request or loader starts.
        if (mBindWeChat) return
        mPresenter.bindWeChat(userInfo)
        showProgress()
    }

    /**
     * 绑定阿里支付信息
     */
    private fun bindAliPay() {
        // A new dialog is built on every click, with no check of the current binding. The
        // reference is kept so bindAliPaySuccess can dismiss it.
        mAliPayBindDialog = AlipayBindDialog(this, object :
            AlipayBindDialog.OnBtnClickListener {
            override fun commit(account: String, name: String) {
                mPresenter.bindAliPay(account, name)
                showProgress()
            }
        })
        mAliPayBindDialog?.show()
    }

    /**
     * 绑定手机信息
     */
    private fun bindPhone() {
        // A bound phone opens no dialog, so the phone cannot be changed from this screen.
        if (mBindPhone) return
        mPhoneBindDialog = PhoneBindDialog(this, object :
            PhoneBindDialog.OnBtnClickListener {
            // Both dialog actions show the loader; the matching success or failure callback hides
            // it.
            override fun sendVerifyCode(phone: String) {
                mPresenter.sendVerifyCode(phone)
                showProgress()
            }

            override fun commit(phone: String, code: String) {
                mPresenter.bindPhone(phone, code)
                showProgress()
            }
        })
        mPhoneBindDialog?.show()
    }

    override fun bindPhoneSuccess(phone: String) {
        // The dialog is dismissed only on success, so after a failure the user stays in it to
        // retry.
        mPhoneBindDialog?.dismiss()
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(getString(R.string.bind_success))
        // Storing the phone lets fillData treat it as bound the next time the screen opens.
        SharedPreUtil.putString("phone", phone)
        findViewById<TextView>(R.id.tv_phone_bind_status).text = "已绑定"
        mBindPhone = true
    }

    override fun bindPhoneFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun bindAliPaySuccess(account: String, name: String) {
        hideLoading(mLoadingDialog)
        mAliPayBindDialog?.dismiss()

        ToastUtil.showToast(getString(R.string.bind_success))
        SharedPreUtil.putString("alipay_account", account)
        SharedPreUtil.putString("alipay_name", name)
        // fillData recomputes mBindAliPay from the values just stored and refreshes every row,
        // instead of setting the flag directly.
        fillData()
    }

    override fun bindAliPayFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun bindWeChatSuccess(userInfo: AuthUserInfo) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(getString(R.string.bind_success))
        // open_id is the key fillData reads to decide whether WeChat is authorized.
        SharedPreUtil.putString("open_id", userInfo.openId)
        SharedPreUtil.putString("avatar", userInfo.avatarUrl)
        SharedPreUtil.putString("nick_name", userInfo.nickName)
        // Stored as true only when the gender string equals "0".
        SharedPreUtil.putBoolean("gender", userInfo.gender == "0")
        findViewById<TextView>(R.id.tv_wechat_oauth_status).text = "已授权"
        mBindWeChat = true
    }

    override fun bindWeChatFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    override fun sendVerifyCodeSuccess() {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast("已发送")
    }

    override fun sendVerifyCodeFailed(msg: String) {
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun getWithdrawConfigSuccess(data: List<WithdrawConfig>) {
        // Keeps only the options valid for the current type, then trims them to the first three.
        // Five matches keep the first three. Two matches store nothing, and the buttons keep their
        // layout text.
        var applyList = data.filter {
            if (mWithdrawType == "withdraw_type_alipay") it.isAliPayApply() else it.isWeChatApply()
        }
        applyList = if (applyList.size > 3) applyList.subList(0, 3) else applyList
        if (applyList.size == 3) {
            findViewById<RadioButton>(R.id.rb_withdraw_amount_20).text =
                "${applyList[0].amount}元"
            findViewById<RadioButton>(R.id.rb_withdraw_amount_50).text =
                "${applyList[1].amount}元"
            findViewById<RadioButton>(R.id.rb_withdraw_amount_100).text =
                "${applyList[2].amount}元"
            // Clearing first replaces any earlier list rather than appending to it.
            mWithdrawConfigList.clear()
            mWithdrawConfigList.addAll(applyList)
        }
    }

    /**
     * On failure the list stays as it was, so if no options have loaded, radio checks select
     * nothing.
     */
    override fun getWithdrawConfigFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    override fun withdrawSuccess() {
        ToastUtil.showToast("提现申请已提交，请耐心等待审核")
        mCurrentWithdrawConfig?.let {
            // The amount is subtracted from the shared balance on the device. For example, 100
            // minus 20 leaves 80, which is shown through keepTwoSmallPoint.
            BusinessConstants.sCurrentBalance -= it.amount
            findViewById<TextView>(R.id.tv_withdraw_balance).text =
                "余额：" + ConvertUtil.keepTwoSmallPoint(BusinessConstants.sCurrentBalance) + "元"
        }
    }

    override fun withdrawFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    @SuppressLint("SetTextI18n")
    private fun fillData() {
        // Alipay counts as bound only when both the stored account and the stored name are
        // non-empty.
        if (mWithdrawType == "withdraw_type_alipay") {
            val account = SharedPreUtil.getString("alipay_account")
            val name = SharedPreUtil.getString("alipay_name")
            mBindAliPay = account.isNotEmpty() and name.isNotEmpty()

            findViewById<TextView>(R.id.tv_alipay_account).text =
                if (mBindAliPay) "$account $name" else getString(R.string.account_unbind)
            findViewById<TextView>(R.id.tv_alipay_reminder).visibility =
                if (mBindAliPay) View.GONE else View.VISIBLE
        }

        // Phone and WeChat status are refreshed for both withdrawal types.
        mBindPhone = SharedPreUtil.getString("phone").isNotEmpty()
        findViewById<TextView>(R.id.tv_phone_bind_status).text =
            if (mBindPhone) "已绑定" else getString(R.string.withdraw_bind_desc)

        mBindWeChat = SharedPreUtil.getString("open_id").isNotEmpty()
        findViewById<TextView>(R.id.tv_wechat_oauth_status).text =
            if (mBindWeChat) "已授权" else getString(R.string.withdraw_ouath_desc)

        findViewById<TextView>(R.id.tv_withdraw_balance).text =
            "余额：" + ConvertUtil.keepTwoSmallPoint(BusinessConstants.sCurrentBalance) + "元"
    }

    private fun showProgress() {
        // Several actions can call this while a request is pending, so the dialog is shown only if
        // it is not already showing.
        if (!mLoadingDialog.isShowing)
            mLoadingDialog.show()
    }
}
