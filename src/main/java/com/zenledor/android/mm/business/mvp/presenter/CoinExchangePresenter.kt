/*
 * Sends a coin exchange request for the chosen ratio and reports the result to the attached view.
 * The request body is built inside an Observable, then flatMapped into the exchange call. The work
 * runs on the io scheduler and the callbacks run on the main thread. The subscription is handed to
 * the base presenter so it can be disposed along with it.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.CoinExchangeContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class CoinExchangePresenter : BasePresenter<CoinExchangeContract.View>(), CoinExchangeContract.Presenter {

    /**
     * The ratio is sent as the "option" field, and on success the same value is passed back to the
     * view unchanged.
     */
    override fun exchange(ratio: Int) {
        val disposable = Observable.create<RequestBody> { it ->
            val jsonObject = JsonObject().apply {
                addProperty("option", ratio)
            }
            // Signing is called after every field is set and before serialising, so anything it
            // adds to the object is part of the JSON string below.
            NetworkUtil.addSignParameter(jsonObject)
            // The single request body emitted here is what flatMap turns into the exchange call.
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }.flatMap({ requestBody ->
            Api.apiService.exchangeMoney(requestBody)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { baseResponse ->
                            if (baseResponse.success()) {
                                mRootView?.exchangeSuccess(ratio)
                            } else {
                                // A response that arrives but is not successful reports the
                                // server's msg. Transport and parsing errors go to the throwable
                                // consumer instead.
                                mRootView?.exchangeFailed(baseResponse.msg)
                            }
                        },
                        Consumer { throwable ->
                            mRootView?.exchangeFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                        }
                )
        // Registering the disposable lets the base presenter cancel a pending exchange.
        addDisposable(disposable)
    }
}
