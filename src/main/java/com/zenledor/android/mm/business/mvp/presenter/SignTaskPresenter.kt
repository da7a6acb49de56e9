/*
 * Sends the sign-in task list request and four reward requests to `Api.apiService`, then passes
 * each outcome to the attached view as a success or failed callback. Every method runs the same
 * chain. The network work runs on the io scheduler and the results come back on the Android main
 * thread. A reply whose `success()` is false, and any stream error, both go to that method's
 * failed callback. Each subscription is handed to `addDisposable`, and the presenter keeps no
 * request state of its own.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.SignTaskContract
import com.zenledor.android.mm.business.net.api.Api

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

class SignTaskPresenter : BasePresenter<SignTaskContract.View>(), SignTaskContract.Presenter {
    override fun getSignTaskList() {
        // The view check runs before the request is built.
        checkViewAttach()
        val disposable = Api.apiService.getSignTask()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // A successful reply with null data is reported through
                        // getSignTaskListFailed.
                        it.data?.let { list ->
                            mRootView?.getSignTaskListSuccess(list)
                        } ?: mRootView?.getSignTaskListFailed(it.msg)

                    } else {
                        mRootView?.getSignTaskListFailed(it.msg)
                    }
                }, {
                    // Transport and parsing errors are turned into a message string, so the view
                    // gets the same failed callback it gets for a rejected reply.
                    mRootView?.getSignTaskListFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        // The subscription goes to the base presenter so the request is not left running on its
        // own.
        addDisposable(disposable)
    }

    /**
     * 签到奖励
     */
    override fun userSignReward() {
        checkViewAttach()
        // The request body is built inside the stream. Because of `subscribeOn(Schedulers.io())`,
        // the JSON building runs on the io thread, and only when subscribed. Exactly one body is
        // emitted, so `flatMap` makes one API call.
        val subscribe = Observable.create<RequestBody> {
            val obj = JsonObject()
            // This must run before `toString()`, or whatever it adds to `obj` is left out of the
            // body.
            NetworkUtil.addSignParameter(obj)
            it.onNext(NetworkUtil.generateRequestBodyByJson(obj.toString()))
        }.flatMap { Api.apiService.userSignReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // `it.data` is passed unchecked and may be null, unlike the list request,
                        // which reports null data as a failure.
                        mRootView?.getSignRewardSuccess(it.data)
                    } else {
                        mRootView?.getSignRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getSignRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(subscribe)
    }

    /**
     * Same chain as the sign reward, posted to the video reward endpoint.
     */
    override fun userVideoReward() {
        checkViewAttach()
        val subscribe = Observable.create<RequestBody> {
            val obj = JsonObject()
            NetworkUtil.addSignParameter(obj)
            it.onNext(NetworkUtil.generateRequestBodyByJson(obj.toString()))
        }.flatMap { Api.apiService.userVideoReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.getVideoRewardSuccess(it.data)
                    } else {
                        mRootView?.getVideoRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getVideoRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(subscribe)
    }

    /**
     * 任务奖励
     */
    override fun userTaskReward(taskId: Int) {
        checkViewAttach()
        val subscribe = Observable.create<RequestBody> {
            val obj = JsonObject().apply {
                // `taskId` goes into `obj` before `addSignParameter` runs, so it is already there
                // for that call and appears in the body. For example, `taskId = 5` gives
                // `"taskId":5`.
                addProperty("taskId", taskId)
            }
            NetworkUtil.addSignParameter(obj)
            it.onNext(NetworkUtil.generateRequestBodyByJson(obj.toString()))
        }.flatMap { Api.apiService.userTaskReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        mRootView?.getTaskRewardSuccess(it.data)
                    } else {
                        mRootView?.getTaskRewardFailed(it.msg)
                    }
                }, {
                    mRootView?.getTaskRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(subscribe)
    }

    /**
     * Same chain again, posted to the sign-video endpoint.
     */
    override fun userSignVideoReward() {
        checkViewAttach()
        val subscribe = Observable.create<RequestBody> {
            val obj = JsonObject()
            NetworkUtil.addSignParameter(obj)
            it.onNext(NetworkUtil.generateRequestBodyByJson(obj.toString()))
        }.flatMap { Api.apiService.userSignVideoReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    if (it.success()) {
                        // Any `data` in the reply is ignored; the view is only told that the call
                        // succeeded.
                        mRootView?.getSignVideoSuccess()
                    } else {
                        mRootView?.getSignVideoFailed(it.msg)
                    }
                }, {
                    mRootView?.getSignVideoFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        addDisposable(subscribe)
    }
}
