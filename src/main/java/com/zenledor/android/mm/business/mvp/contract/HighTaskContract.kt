/*
 * Declares the high task contract built on ScreenShotBean and ScreenShotResultBean from an
 * imported SDK model package: getHighTask and getHighTaskResult, which takes an Int status, each
 * have a success callback, and the View declares only one failure callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean
import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface HighTaskContract {

    interface View: IBaseView {

        fun getHighTaskListSuccess(data: List<ScreenShotBean>)
        fun getHighTaskListFailed(msg: String)

        fun getHighTaskResultListSuccess(data: List<ScreenShotResultBean>)

    }

    interface Presenter: IPresenter<View> {

        fun getHighTask()

        fun getHighTaskResult(status: Int)

    }

}
