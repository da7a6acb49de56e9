/*
 * Declares the home screen contract: the Presenter fetches user info, a banner, three task groups
 * and a pageable news list, and the View has a callback for each, with tasks and news passed as
 * BaseMultiItemEntity lists.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.BaseMultiItemEntity
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo

interface HomeContract {

    interface View: IBaseView {

        /**
         * Only this task callback takes a MutableList; the game and WeChat task callbacks take a
         * read-only List.
         */
        fun onNormalTaskLoadSuccess(dataList: MutableList<BaseMultiItemEntity>)
        fun onGameTaskLoadSuccess(dataList: List<BaseMultiItemEntity>)
        fun onWeChatTaskLoadSuccess(dataList: List<BaseMultiItemEntity>)
        fun onTaskLoadFailed(msg: String, isLoadMore: Boolean)

        fun onNewsListLoadSuccess(dataList: List<BaseMultiItemEntity>, isLoadMore: Boolean)

        fun getUserInfoSuccess(userInfo: UserInfo)

        /**
         * Banner success and failure come through this one callback, with success telling which
         * case applies; msg and data are non-null in both cases.
         */
        fun loadBannerResult(success: Boolean, msg: String, data: List<TyzBanner>)

        fun onFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getUserInfo()

        fun loadNormalTask()
        fun loadGameTask()
        fun loadWeChatTask()

        fun loadNewsTaskList(isLoadMore: Boolean)

        fun loadBanner()

    }

}
