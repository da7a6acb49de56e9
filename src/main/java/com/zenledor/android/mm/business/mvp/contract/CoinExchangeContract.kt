/*
 * Declares the coin exchange contract: exchange takes an Int ratio, and the View's success
 * callback also takes an Int ratio.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface CoinExchangeContract {

    interface View: IBaseView {

        fun exchangeSuccess(ratio: Int)
        fun exchangeFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun exchange(ratio: Int)

    }

}
