/*
 * Declares the contract for app task lists: the Presenter has three loaders taking no arguments,
 * while the View has just one success callback for a List of AppTaskInfo and one onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.tasks.AppTaskInfo

interface AppsContract {

    interface View: IBaseView {

        fun onLoadTaskListSuccess(data: List<AppTaskInfo>)
        fun onFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun loadTaskList()

        fun loadSearchTaskList()

        fun loadWeChatTaskList()

    }

}
