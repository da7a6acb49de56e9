/*
 * Drives a turntable lottery screen through four API calls: lottery info, a lucky-coin amount,
 * opening a lottery box and doubling a reward. Each call runs on the io scheduler and delivers its
 * result on the Android main thread to mRootView; if mRootView is null, the result is dropped. The
 * three POST calls build a signed JSON body inside Observable.create and flatMap it into the
 * request. Every subscription is handed to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.TurntableLotteryContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class TurntableLotteryPresenter : BasePresenter<TurntableLotteryContract.View>(), TurntableLotteryContract.Presenter {

    /**
     * Missing fields in a successful response fall back to zero times and an empty bonus list; a
     * failed response and a transport error both end in getLotteryInfoFailed.
     */
    override fun getLotteryInfo() {
        val disposable = Api.getApiService().getLotteryInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    mRootView?.getLotteryInfoSuccess(
                        it.data?.times ?: 0,
                        it.data?.bonus ?: emptyList()
                    )
                } else {
                    mRootView?.getLotteryInfoFailed(it.msg)
                }
            }, {
                mRootView?.getLotteryInfoFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    /**
     * subType is passed back to the view on every outcome, so the caller can tell which request a
     * callback belongs to.
     */
    override fun getLuckyCoinAmount(subType: Int) {
        // Because subscribeOn comes after flatMap, it still governs this create block, so signing
        // and body generation run on the io scheduler.
        val disposable = Observable.create<RequestBody> {
            val json = JsonObject().apply {
                addProperty("subType", subType)
            }
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().getLuckyCoinAmount(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    mRootView?.getLuckyCoinAmountSuccess(
                        it.data?.get("amount") ?: 0,
                        (it.data?.get("times") ?: 0) + 1,
                        subType
                    )
                } else {
                    mRootView?.getLuckyCoinAmountFailed(it.msg, subType)
                }
            }, {
                mRootView?.getLuckyCoinAmountFailed(NetworkUtil.extractNetworkErrorMsg(it), subType)
            })
        addDisposable(disposable)
    }

    /**
     * Builds its request the same way as getLuckyCoinAmount, but only amount is read, defaulting
     * to 0 when absent.
     */
    override fun openLotteryBox(subType: Int) {
        val disposable = Observable.create<RequestBody> {
            val json = JsonObject().apply {
                addProperty("subType", subType)
            }
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().openLotteryBox(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    mRootView?.openLotteryBoxSuccess(it.data?.get("amount") ?: 0, subType)
                } else {
                    mRootView?.openLotteryBoxFailed(it.msg, subType)
                }
            }, {
                mRootView?.openLotteryBoxFailed(NetworkUtil.extractNetworkErrorMsg(it), subType)
            })
        addDisposable(disposable)
    }

    override fun doubleReward() {
        val disposable = Observable.create<RequestBody> {
            // The body has no fields of its own, only what addSignParameter adds.
            val json = JsonObject()
            NetworkUtil.addSignParameter(json)
            it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().lotteryRewardDouble(it)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Uses success() rather than successWithData() because no response data is read.
                if (it.success()) {
                    mRootView?.doubleRewardSuccess()
                } else {
                    mRootView?.doubleRewardFailed(it.msg)
                }
            }, {
                mRootView?.doubleRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

}
