/*
 * Defines paged loading of withdrawal records: the presenter takes a page number and a loadMore
 * flag, and both view callbacks carry a loadMore flag with the records or the error message, so
 * the view can tell a first load from an appended page.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawRecord

/**
 * 提现记录契约类
 */
interface WithdrawRecordContract {
    interface View: IBaseView {
        fun onFailed(loadMore: Boolean, msg: String)

        fun loadWithdrawRecordSuccess(loadMore: Boolean, data: List<WithdrawRecord>)
    }

    interface Presenter: IPresenter<View> {
        fun loadWithdrawRecord(page: Int, loadMore: Boolean)
    }
}
