/*
 * Claims a gold reward of a given subtype. A signed JSON body holding the subtype is sent through
 * Api.apiService.receiveGold on the IO thread, and the outcome reaches the view on the main
 * thread. Success echoes the subtype back so the view can tell which claim finished. A rejected
 * response passes its msg, and a thrown error passes a message extracted by NetworkUtil.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.PacketContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 红包 Presenter
 */
class PacketPresenter : BasePresenter<PacketContract.View>(), PacketContract.Presenter {

    override fun receiveGold(subtype: Int) {
        checkViewAttach()
        // Body creation sits inside Observable.create, so it also runs on the IO scheduler set
        // below.
        val disposable = Observable.create(ObservableOnSubscribe<RequestBody> { e ->
            val reqParams = JsonObject()
            reqParams.addProperty("subtype", subtype)
            NetworkUtil.addSignParameter(reqParams)
            e.onNext(NetworkUtil.generateRequestBodyByJson(reqParams.toString()))
        }).flatMap { requestBody -> Api.apiService.receiveGold(requestBody) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ baseResponse ->
                    if (baseResponse.success()) {
                        mRootView?.receiveGoldSuccess(subtype)
                    } else {
                        mRootView?.receiveGoldFailed(baseResponse.msg)
                    }
                }, { throwable -> mRootView?.receiveGoldFailed(NetworkUtil.extractNetworkErrorMsg(throwable)) })

        // Handed to the base presenter through addDisposable.
        addDisposable(disposable)
    }
}
