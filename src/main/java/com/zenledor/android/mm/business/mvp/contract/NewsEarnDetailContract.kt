/*
 * Declares the contract for a news detail page: getContent takes an ID with content returned as a
 * String, getLikeList pages a like list by title with isLoadMore, and getReadReward gives a coin
 * amount, each with its own failure callback.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity

interface NewsEarnDetailContract {

    interface View: IBaseView {

        fun getContentSuccess(data: String)
        fun getContentFailed(msg: String)

        fun getLikeListSuccess(data: List<BaseMultiItemEntity>, isLoadMore: Boolean)
        fun getLikeListFailed(msg: String, isLoadMore: Boolean)

        fun getRewardSuccess(coinAmount: Int)
        fun getRewardFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getContent(id: String)

        fun getLikeList(title: String, isLoadMore: Boolean)

        fun getReadReward(newsId: String)

    }

}
