/*
 * Fetches one page of apprentice income from the API on an io thread and reports it to the
 * attached view on the main thread, passing loadMore back unchanged to both the success and
 * failure callbacks.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.ApprenticeIncomeContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ApprenticeIncomePresenter : BasePresenter<ApprenticeIncomeContract.View>(), ApprenticeIncomeContract.Presenter {

    override fun getApprenticeIncomeList(loadMore: Boolean, pageIndex: Int) {
        checkViewAttach()
        val disposable = Api.getApiService().getApprenticeIncomeList(pageIndex)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    if (it.successWithData()) {
                        // A successful response whose data is null becomes an empty list, so the
                        // view never receives null.
                        getMRootView()?.getApprenticeIncomeListSuccess(loadMore, it.data ?: listOf())
                    } else {
                        getMRootView()?.getApprenticeIncomeListFailed(loadMore, it.msg)
                    }
                },
                {
                    // Thrown errors reach the same failure callback, with the message taken from
                    // NetworkUtil.
                    getMRootView()?.getApprenticeIncomeListFailed(loadMore, NetworkUtil.extractNetworkErrorMsg(it))
                })
        // Hands the subscription to BasePresenter's disposable tracking.
        addDisposable(disposable)
    }
}
