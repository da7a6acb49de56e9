/*
 * Declares the feedback contract: sendFeedBack takes content and phone strings, and the View's
 * success callback carries no data while the failure callback gets a message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface FeedBackContract {

    interface View: IBaseView {

        fun sendFeedBackSuccess()
        fun sendFeedBackFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun sendFeedBack(content: String, phone: String)

    }

}
