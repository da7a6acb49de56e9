/*
 * Declares the idiom contract: a paged list request plus three reward calls, where the basic and
 * doubled rewards both take an idiomId and a target string and return an IdiomResultBean, and the
 * extra reward takes nothing.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.IdiomBean
import com.zenledor.android.mm.business.mvp.model.bean.IdiomResultBean

interface IdiomContract {

    interface View: IBaseView {

        fun getIdiomListSuccess(data: List<IdiomBean>)
        fun getIdiomListFailed(msg: String)

        fun getIdiomRewardSuccess(data: IdiomResultBean)
        fun getIdiomRewardFailed(msg: String)

        fun getIdiomRewardDoubleSuccess(data: IdiomResultBean)
        fun getIdiomRewardDoubleFailed(msg: String)

        /**
         * Unlike the other two reward success callbacks, this one carries no data.
         */
        fun getIdiomExtraRewardSuccess()
        fun getIdiomExtraRewardFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getIdiomList(page: Int)

        fun idiomReward(idiomId: Int, target: String)

        fun idiomRewardDouble(idiomId: Int, target: String)

        fun idiomExtraReward()

    }

}
