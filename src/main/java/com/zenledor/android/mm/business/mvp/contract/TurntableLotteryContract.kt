/*
 * Declares the turntable lottery contract: the Presenter loads a times count and the LotteryBox
 * list, gets a lucky coin amount and opens a box per subType, and requests a doubled reward, each
 * with success and failure callbacks.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.LotteryBox

interface TurntableLotteryContract {

    interface View: IBaseView {

        fun getLotteryInfoSuccess(times: Int, bonus: List<LotteryBox>)
        fun getLotteryInfoFailed(msg: String)

        /**
         * Both the lucky coin and the open box callbacks carry subType on success and on failure,
         * matching the subType taken by the Presenter calls.
         */
        fun getLuckyCoinAmountSuccess(amount: Int, times: Int, subType: Int)
        fun getLuckyCoinAmountFailed(msg: String, subType: Int)

        fun openLotteryBoxSuccess(amount: Int, subType: Int)
        fun openLotteryBoxFailed(msg: String, subType: Int)

        fun doubleRewardSuccess()
        fun doubleRewardFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getLotteryInfo()

        fun getLuckyCoinAmount(subType: Int)

        fun openLotteryBox(subType: Int)

        fun doubleReward()

    }

}
