/*
 * Declares the read reward contract: getReadReward takes a String news ID, and the success
 * callback gets the coin amount as an Int.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface NewsDetailContract {

    interface View: IBaseView {

        fun getRewardSuccess(coinAmount: Int)
        fun getRewardFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getReadReward(newsId: String)

    }

}
