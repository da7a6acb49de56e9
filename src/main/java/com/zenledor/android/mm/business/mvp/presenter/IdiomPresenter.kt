/*
 * Runs the idiom-game network calls and reports each outcome to the view through one success or
 * one failed callback. The three reward calls build a JSON body, add a sign parameter, and flatMap
 * the request body into the matching API call, while the list call passes the page straight to the
 * API. Each chain works on the io scheduler and delivers on the main thread. A non-success
 * response or a thrown error always reaches the failed callback.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.IdiomContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class IdiomPresenter : BasePresenter<IdiomContract.View>(), IdiomContract.Presenter {

    /**
     * The body holds only the sign parameter, and the success callback gets no data. A network
     * error reaches getIdiomExtraRewardFailed as text from extractNetworkErrorMsg.
     */
    override fun idiomExtraReward() {
        checkViewAttach()
        // subscribeOn(Schedulers.io()) covers the whole chain, so this create block runs on an io
        // thread rather than the caller's thread, and so do the signing and body building in it.
        val disposable = Observable.create<RequestBody> { emitter ->
            val jsonObject = JsonObject()
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }.flatMap { Api.getApiService().idiomExtraReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { baseResponse ->
                    if (baseResponse.success()) {
                        // The safe call skips the callback when mRootView is null at delivery
                        // time, so a late response changes nothing on screen.
                        mRootView?.getIdiomExtraRewardSuccess()
                    } else {
                        mRootView?.getIdiomExtraRewardFailed(baseResponse.msg)
                    }
                }, Consumer { throwable ->
                    mRootView?.getIdiomExtraRewardFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    /**
     * This is the same chain as idiomExtraReward, but the body also carries idiomId and target,
     * and the success callback receives the response data.
     */
    override fun idiomReward(idiomId: Int, target: String) {
        checkViewAttach()
        val disposable = Observable.create<RequestBody> { emitter ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("idiomId", idiomId)
            jsonObject.addProperty("target", target)
            // Signing runs after both fields are added, so it sees the complete object.
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }.flatMap { Api.getApiService().idiomReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { baseResponse ->
                    if (baseResponse.success()) {
                        mRootView?.getIdiomRewardSuccess(baseResponse.data!!)
                    } else {
                        mRootView?.getIdiomRewardFailed(baseResponse.msg)
                    }
                }, Consumer { throwable ->
                    mRootView?.getIdiomRewardFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    /**
     * This differs from idiomReward only in the idiomRewardDouble endpoint and the Double
     * callbacks on the view.
     */
    override fun idiomRewardDouble(idiomId: Int, target: String) {
        checkViewAttach()
        val disposable = Observable.create<RequestBody> { emitter ->
            val jsonObject = JsonObject()
            jsonObject.addProperty("idiomId", idiomId)
            jsonObject.addProperty("target", target)
            NetworkUtil.addSignParameter(jsonObject)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(jsonObject.toString()))
        }.flatMap { Api.getApiService().idiomRewardDouble(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { baseResponse ->
                    if (baseResponse.success()) {
                        mRootView?.getIdiomRewardDoubleSuccess(baseResponse.data!!)
                    } else {
                        mRootView?.getIdiomRewardDoubleFailed(baseResponse.msg)
                    }
                }, Consumer { throwable ->
                    mRootView?.getIdiomRewardDoubleFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }

    /**
     * The page number goes to getIdiomList directly, with no JSON body or sign parameter.
     */
    override fun getIdiomList(page: Int) {
        checkViewAttach()
        val disposable = Api.getApiService().getIdiomList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { baseResponse ->
                    if (baseResponse.success()) {
                        // A success with null data is reported to the view through
                        // getIdiomListFailed.
                        baseResponse.data?.apply {
                            mRootView?.getIdiomListSuccess(this)
                        } ?: mRootView?.getIdiomListFailed(baseResponse.msg)
                    } else {
                        mRootView?.getIdiomListFailed(baseResponse.msg)
                    }
                }, Consumer { throwable ->
                    mRootView?.getIdiomListFailed(NetworkUtil.extractNetworkErrorMsg(throwable))
                })
        addDisposable(disposable)
    }
}
