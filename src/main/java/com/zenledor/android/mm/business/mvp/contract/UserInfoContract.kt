/*
 * Declares the contract for binding a phone, which takes a verify code, and binding an Alipay
 * account with a name, plus sending the verify code; each bind success callback takes the bound
 * values, while sendVerifyCodeSuccess carries none.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface UserInfoContract {

    interface View: IBaseView {

        fun bindPhoneSuccess(phone: String)
        fun bindPhoneFailed(msg: String)

        fun bindAliPaySuccess(account: String, name: String)
        fun bindAliPayFailed(msg: String)

        fun sendVerifyCodeSuccess()
        fun sendVerifyCodeFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun bindPhone(phone: String, code: String)

        fun bindAliPay(account: String, name: String)

        fun sendVerifyCode(phone: String)

    }

}
