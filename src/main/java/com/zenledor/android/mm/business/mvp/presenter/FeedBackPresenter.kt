/*
 * Submits user feedback text and a phone number and tells the view whether it was accepted. The
 * two values go into a JSON object, which is signed and turned into a request body inside an
 * Observable. It is then flatMapped into the feedback call on the io scheduler. Success and
 * failure are delivered on the main thread, and the subscription is registered with the base
 * presenter.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.FeedBackContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class FeedBackPresenter : BasePresenter<FeedBackContract.View>(), FeedBackContract.Presenter {

    override fun sendFeedBack(content: String, phone: String) {
        // The view is checked before any request is built.
        checkViewAttach()
        val disposable = Observable.create<RequestBody> { it ->
            val jsonObject = JsonObject().apply {
                // The fields are sent under the keys "message" and "phone", as the strings that
                // were passed in.
                addProperty("message", content)
                addProperty("phone", phone)
            }
            // This must run after both fields are added and before toString, so anything it adds
            // is included in the serialised body.
            NetworkUtil.addSignParameter(jsonObject)
            // The single emitted body becomes the sendFeedBack call through flatMap.
            it.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }.flatMap({ requestBody ->
            Api.apiService.sendFeedBack(requestBody)
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        Consumer { baseResponse ->
                            if (baseResponse.success()) {
                                mRootView?.sendFeedBackSuccess()
                            } else {
                                // A server-side rejection passes the response msg, and a thrown
                                // error passes the extracted network message, both through the
                                // same failure callback.
                                mRootView?.sendFeedBackFailed(baseResponse.msg)
                            }
                        },
                        Consumer { throwable ->
                            mRootView?.sendFeedBackFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                        }
                )
        // Added to the base presenter's disposables so a pending send can be cancelled.
        addDisposable(disposable)
    }
}
