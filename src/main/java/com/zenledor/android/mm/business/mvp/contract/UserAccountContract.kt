/*
 * Declares the account contract: getUserInfo takes no arguments, and the View receives a UserInfo
 * on success or a message through onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

interface UserAccountContract {

    interface View: IBaseView {

        fun getUserInfoSuccess(userInfo: UserInfo)
        fun onFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getUserInfo()

    }

}
