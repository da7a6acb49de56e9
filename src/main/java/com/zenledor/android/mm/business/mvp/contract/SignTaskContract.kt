/*
 * Declares the sign task contract: the Presenter loads the sign task list and claims four kinds of
 * reward, with only userTaskReward taking an argument, a task ID, and each call has a success and
 * a failure callback on the View.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.SignRewardBean
import com.zenledor.android.mm.business.mvp.model.bean.SignTaskBean
import com.zenledor.android.mm.business.mvp.model.bean.UserSignBean

interface SignTaskContract {

    interface View: IBaseView {

        fun getSignTaskListSuccess(data: List<SignTaskBean>)
        fun getSignTaskListFailed(msg: String)

        /**
         * This data and that of the two SignRewardBean success callbacks below are nullable, so
         * handlers must cope with null.
         */
        fun getSignRewardSuccess(data: UserSignBean?)
        fun getSignRewardFailed(msg: String)

        fun getSignVideoSuccess()
        fun getSignVideoFailed(msg: String)

        fun getVideoRewardSuccess(data: SignRewardBean?)
        fun getVideoRewardFailed(msg: String)

        fun getTaskRewardSuccess(data: SignRewardBean?)
        fun getTaskRewardFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getSignTaskList()

        fun userSignReward()

        fun userSignVideoReward()

        fun userVideoReward()

        fun userTaskReward(taskId: Int)

    }

}
