/*
 * Declares the contract for a new-user flow: the Presenter fetches OneInfo, sends a verify code,
 * binds a phone with a code, binds WeChat from an AuthUserInfo and withdraws, and each step has
 * its own success and failure callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.OneInfo
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo

interface NewerContract {

    interface View: IBaseView {

        /**
         * Shares its name with the Presenter's getOneInfo, but this is the View callback that
         * takes the OneInfo result.
         */
        fun getOneInfo(info: OneInfo)
        fun getOneInfoFailed(msg: String)

        fun bindPhoneSuccess(phone: String)
        fun bindPhoneFailed(msg: String)

        fun bindWeChatSuccess(userInfo: AuthUserInfo)
        fun bindWeChatFailed(msg: String)

        fun withdrawOneSuccess()
        fun withdrawOneFailed(msg: String)

        fun sendVerifyCodeSuccess()
        fun sendVerifyCodeFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getOneInfo()

        fun bindPhone(phone: String, code: String)

        /**
         * AuthUserInfo comes from the Umeng login package, and bindWeChatSuccess takes the same
         * type.
         */
        fun bindWeChat(userInfo: AuthUserInfo)

        fun withdrawToOne()

        fun sendVerifyCode(phone: String)

    }

}
