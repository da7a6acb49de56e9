/*
 * Declares the MVP contract for a paged apprentice income list: the Presenter, typed to this View
 * through IPresenter, takes a loadMore flag and a page index, and both View callbacks also take
 * loadMore alongside the list or message.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.ApprenticeIncome

interface ApprenticeIncomeContract {

    interface View: IBaseView {

        fun getApprenticeIncomeListSuccess(loadMore: Boolean, data: List<ApprenticeIncome>)
        fun getApprenticeIncomeListFailed(loadMore: Boolean, msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getApprenticeIncomeList(loadMore: Boolean, pageIndex: Int)

    }

}
