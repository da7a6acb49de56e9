/*
 * Loads one page of income details and hands the list, or an error message, to the view on the
 * main thread. The loadMore flag passes unchanged to whichever callback fires, so each result is
 * paired with the kind of request that produced it.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.IncomeDetailContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class IncomeDetailPresenter : BasePresenter<IncomeDetailContract.View>(), IncomeDetailContract.Presenter {

    /**
     * pageIndex goes to the API as is, and loadMore is read only to be echoed back.
     */
    override fun loadIncomeDetailList(loadMore: Boolean, pageIndex: Int) {
        checkViewAttach()
        val disposable = Api.getApiService().getIncomeDetailList(pageIndex)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { baseResponse ->
                    if (baseResponse.successWithData()) {
                        // The emptyList() fallback means onSuccess always receives a non-null
                        // list, even if data is null.
                        mRootView?.onSuccess(loadMore, baseResponse.data ?: emptyList())
                    } else {
                        mRootView?.onFailed(loadMore, baseResponse.msg)
                    }
                }, Consumer { throwable ->
                    mRootView?.onFailed(loadMore, NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }
}
