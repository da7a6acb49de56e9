/*
 * Declares the game list contract: the Presenter has three list requests, only getGameList taking
 * an isProcess flag, and the View has one success callback taking a List of GameItem plus one
 * failure callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.GameItem

interface GameContract {

    interface View: IBaseView {

        fun getGameListSuccess(data: List<GameItem>)

        fun getGameListListFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getFastGameList()

        fun getRecommandGameList()

        fun getGameList(isProcess: Boolean)

    }

}
