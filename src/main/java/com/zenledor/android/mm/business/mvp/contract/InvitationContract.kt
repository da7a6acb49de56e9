/*
 * Declares the invitation reward contract: getInvitationReward takes no arguments, and the View
 * receives an InvitationResult on success or a message through onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult

interface InvitationContract {

    interface View: IBaseView {

        fun getInvitationRewardSuccess(invitationResult: InvitationResult)
        fun onFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getInvitationReward()

    }

}
