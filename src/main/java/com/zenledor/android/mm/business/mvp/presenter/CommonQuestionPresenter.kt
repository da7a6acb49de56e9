/*
 * Loads the common question list from the API on the io scheduler and hands it to the view on the
 * main thread. The view gets either the list or a failure message taken from the response or from
 * the thrown error.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.CommonQuestionContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class CommonQuestionPresenter : BasePresenter<CommonQuestionContract.View>(), CommonQuestionContract.Presenter {

    override fun getCommonQuestionList() {
        checkViewAttach()
        val disposable = Api.apiService.getCommonQuestionList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { listBaseResponse ->
                            if (listBaseResponse.successWithData()) {
                                // The data is still null-checked after successWithData, so a null
                                // payload reaches the view as an empty list and never as null.
                                mRootView?.getCommonQuestionListSuccess(if (listBaseResponse.data == null) listOf() else listBaseResponse.data!!)
                            } else {
                                // A response that is not successful reports the server's msg,
                                // while network errors go through the second consumer.
                                mRootView?.getCommonQuestionListFailed(listBaseResponse.msg)
                            }
                        },
                        Consumer { throwable ->
                            mRootView?.getCommonQuestionListFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                        }
                )
        // Kept by the base presenter so the request can be disposed with it.
        addDisposable(disposable)
    }


}
