/*
 * Loads one page of withdrawal records for the view. It requests the page on an io thread,
 * switches to the main thread, and passes either the list or an error message to the view, along
 * with the loadMore flag the caller gave.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.WithdrawRecordContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 提现记录
 */
class WithdrawRecordPresenter : BasePresenter<WithdrawRecordContract.View>(),
        WithdrawRecordContract.Presenter {

    override fun loadWithdrawRecord(page: Int, loadMore: Boolean) {
        checkViewAttach()
        val disposable = Api.apiService.getWithdrawRecord(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.successWithData()) {
                        // A successful response whose data is null still gives the view an empty
                        // list, never null.
                        mRootView?.loadWithdrawRecordSuccess(loadMore, it.data ?: arrayListOf())
                    } else {
                        mRootView?.onFailed(loadMore, it.msg)
                    }
                }, {
                    mRootView?.onFailed(loadMore, NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(disposable)
    }

}
