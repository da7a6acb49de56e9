/*
 * Declares the news list contract: fetchNewsList takes an Int category ID and an isLoadMore flag,
 * and the View's callbacks take a MutableList of BaseMultiItemEntity or a message, each with
 * isLoadMore.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity

interface NewsContract {

    interface View: IBaseView {

        fun onNewsFetchSuccess(data: MutableList<BaseMultiItemEntity>, isLoadMore: Boolean)
        fun onFailed(msg: String, isLoadMore: Boolean)

    }

    interface Presenter: IPresenter<View> {

        fun fetchNewsList(catID: Int, isLoadMore: Boolean)

    }

}
