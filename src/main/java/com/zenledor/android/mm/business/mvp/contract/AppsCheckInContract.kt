/*
 * Declares the contract for a check-in list of AppTaskInfo items: loadCheckInList takes no
 * arguments, and the View gets either the list or a failure message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

interface AppsCheckInContract {

    interface View: IBaseView {

        fun loadCheckInListSuccess(data: List<AppTaskInfo>)
        fun onFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun loadCheckInList()

    }

}
