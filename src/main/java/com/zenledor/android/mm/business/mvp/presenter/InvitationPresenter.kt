/*
 * Requests the invitation reward and gives its result to the view on the main thread. Non-success
 * responses and network errors both go to onFailed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.InvitationContract
import com.zenledor.android.mm.business.mvp.model.bean.InvitationResult
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class InvitationPresenter : BasePresenter<InvitationContract.View>(), InvitationContract.Presenter {

    override fun getInvitationReward() {
        checkViewAttach()
        // No request body or sign parameter is built, because this API call takes no arguments.
        val disposable = Api.getApiService().getInvitationReward()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { baseResponse ->
                    if (baseResponse.successWithData()) {
                        // If data is null, the view gets a default-constructed InvitationResult
                        // instead of null.
                        mRootView?.getInvitationRewardSuccess(baseResponse.data ?: InvitationResult())
                    } else {
                        mRootView?.onFailed(baseResponse.msg)
                    }
                }, Consumer { throwable ->
                    mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

}
