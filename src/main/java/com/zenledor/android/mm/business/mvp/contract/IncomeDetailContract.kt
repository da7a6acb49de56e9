/*
 * Declares a paged income detail contract: loadIncomeDetailList takes a loadMore flag and a page
 * index, and both View callbacks also take loadMore next to the IncomeDetail list or message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.IncomeDetail

interface IncomeDetailContract {

    interface View: IBaseView {

        fun onSuccess(loadMore: Boolean, data: List<IncomeDetail>)
        fun onFailed(loadMore: Boolean, msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun loadIncomeDetailList(loadMore: Boolean, pageIndex: Int)

    }

}
