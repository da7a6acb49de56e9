/*
 * Declares the contract for one item picked by an Int scratchId: the Presenter loads its
 * ScartchDetailBean, submits a result with a times count and asks for a doubled reward with the
 * same two arguments, while both reward success callbacks carry no data.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.ScartchDetailBean

interface GglDetailContract {

    interface View: IBaseView {

        fun getDetailDataSuccess(data: ScartchDetailBean)
        fun getDetailDataFailed(msg: String)

        fun getRwardSuccess()
        fun getDoubleRwardSuccess()

    }

    interface Presenter: IPresenter<View> {

        fun getDetailData(scratchId: Int)

        fun submitScartchResult(scratchId: Int, times: Int)
        fun doubleReward(scratchId: Int, times: Int)

    }

}
