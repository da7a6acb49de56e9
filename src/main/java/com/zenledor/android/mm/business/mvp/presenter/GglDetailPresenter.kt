/*
 * Loads one scratch card's detail and submits its win count, either as a normal or a doubled
 * reward, then reports each outcome to the attached view. Every call first runs checkViewAttach,
 * then makes its request on the io scheduler and delivers the result on the Android main thread.
 * Each subscription is passed to addDisposable so that BasePresenter holds it. Both submit methods
 * build a JSON object holding scratchId and win, sign it, turn it into a request body and flatMap
 * it into the API call. Server and network failures from all three methods reach the view through
 * getDetailDataFailed.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.GglDetailContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class GglDetailPresenter : BasePresenter<GglDetailContract.View>(), GglDetailContract.Presenter {


    override fun getDetailData(scratchId: Int) {
        checkViewAttach()

        this.addDisposable(
            Api.apiService.getScratchDetail(scratchId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // The !! assumes that a response passing success() always carries data.
                        mRootView?.getDetailDataSuccess(response.data!!)
                    } else {
                        mRootView?.getDetailDataFailed(response.msg)
                    }
                }, { e ->
                    mRootView?.getDetailDataFailed(NetworkUtil.extractNetworkErrorMsg(e))
                })
        )

    }

    /**
     * Building the body inside Observable.create puts the JSON building and signing on the io
     * thread too, because subscribeOn applies to everything upstream of it.
     */
    override fun submitScartchResult(scratchId: Int, times: Int) {
        checkViewAttach()

        this.addDisposable(
            Observable.create(ObservableOnSubscribe<RequestBody> {
                val args = JsonObject()
                args.addProperty("scratchId", scratchId)
                args.addProperty("win", times)
                // This runs after scratchId and win are added, so it sees the complete argument
                // object that is serialized on the next line.
                NetworkUtil.addSignParameter(args)
                it.onNext(NetworkUtil.generateRequestBodyByJson(args.toString()))
            }).flatMap {
                Api.apiService.scratchGoldReward(it)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // The success callback carries no data, and a rejected submission goes to
                        // getDetailDataFailed, the same callback that detail loading uses.
                        mRootView?.getRwardSuccess()
                    } else {
                        mRootView?.getDetailDataFailed(response.msg)
                    }
                }, { e ->
                    mRootView?.getDetailDataFailed(NetworkUtil.extractNetworkErrorMsg(e))
                })
        )
    }

    /**
     * This builds the same body as submitScartchResult but posts it to scratchGoldDoubleReward and
     * reports success through getDoubleRwardSuccess.
     */
    override fun doubleReward(scratchId: Int, times: Int) {
        checkViewAttach()
        checkViewAttach()

        this.addDisposable(
            Observable.create(ObservableOnSubscribe<RequestBody> {
                val args = JsonObject()
                args.addProperty("scratchId", scratchId)
                args.addProperty("win", times)
                NetworkUtil.addSignParameter(args)
                it.onNext(NetworkUtil.generateRequestBodyByJson(args.toString()))
            }).flatMap {
                Api.apiService.scratchGoldDoubleReward(it)
            }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        mRootView?.getDoubleRwardSuccess()
                    } else {
                        mRootView?.getDetailDataFailed(response.msg)
                    }
                }, { e ->
                    mRootView?.getDetailDataFailed(NetworkUtil.extractNetworkErrorMsg(e))
                })
        )

    }
}
