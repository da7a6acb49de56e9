/*
 * Declares the contract for receiving gold: receiveGold takes an Int subtype, and
 * receiveGoldSuccess takes a subtype Int as well.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter

interface PacketContract {

    interface View: IBaseView {

        fun receiveGoldSuccess(subtype: Int)
        fun receiveGoldFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun receiveGold(subtype: Int)

    }

}
