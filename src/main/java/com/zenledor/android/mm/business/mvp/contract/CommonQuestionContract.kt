/*
 * Declares the contract for fetching a list of CommonQuestion items with no parameters; the View
 * declares one callback for the list and one for a failure message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.CommonQuestion

interface CommonQuestionContract {

    interface View: IBaseView {

        fun getCommonQuestionListSuccess(data: List<CommonQuestion>)
        fun getCommonQuestionListFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getCommonQuestionList()

    }

}
