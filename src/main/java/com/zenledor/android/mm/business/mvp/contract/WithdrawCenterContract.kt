/*
 * Defines the contract between a withdrawal view and its presenter: the presenter takes requests
 * for withdraw options, sending a verification code, binding a phone, WeChat or Alipay account,
 * and withdrawing, and the view has a success and a failure callback for each of those six
 * requests.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawConfig
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

/**
 * 提现相关契约类
 */
interface WithdrawCenterContract {
    /**
     * Every failure callback carries only a message string, and bindPhoneSuccess gets the phone
     * back but not the code.
     */
    interface View: IBaseView {
        fun getWithdrawConfigSuccess(data: List<WithdrawConfig>)

        fun getWithdrawConfigFailed(msg: String)

        fun sendVerifyCodeSuccess()

        fun sendVerifyCodeFailed(msg: String)

        fun bindPhoneSuccess(phone: String)

        fun bindPhoneFailed(msg: String)

        fun bindWeChatSuccess(userInfo: AuthUserInfo)

        fun bindWeChatFailed(msg: String)

        fun bindAliPaySuccess(account: String, name: String)

        fun bindAliPayFailed(msg: String)

        fun withdrawSuccess()

        fun withdrawFailed(msg: String)
    }

    interface Presenter: IPresenter<View> {
        fun getWithdrawConfig()

        fun sendVerifyCode(phone: String)

        fun bindPhone(phone: String, code: String)

        fun bindWeChat(userInfo: AuthUserInfo)

        fun bindAliPay(account: String, name: String)

        fun withdraw(withdrawId: Int)
    }
}
