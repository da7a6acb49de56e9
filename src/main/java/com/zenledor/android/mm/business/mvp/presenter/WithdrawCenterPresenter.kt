/*
 * Runs the withdraw-center network calls and reports each result back to the attached view. Most
 * actions chain a request source, which builds and signs the JSON body, into an ApiCall object
 * through flatMap; getWithdrawConfig calls the API service directly. Each chain does its work on
 * the io scheduler and delivers results on the Android main thread. Both a non-success response
 * and a thrown error go to the same failure callback. Each subscription is handed to addDisposable
 * from BasePresenter.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.WithdrawCenterContract
import com.zenledor.android.mm.business.mvp.model.bean.WithdrawConfig
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers

class WithdrawCenterPresenter : BasePresenter<WithdrawCenterContract.View>(), WithdrawCenterContract.Presenter {
    /**
     * Callbacks go through mRootView?., so if no view is attached when the response arrives, the
     * result is dropped.
     */
    override fun withdraw(withdrawId: Int) {
        // Observable.create runs WithdrawRequestSource on the io thread chosen by subscribeOn,
        // flatMap sends its body through WithdrawApiCall, and observeOn moves the response to the
        // main thread before either consumer runs.
        val disposable = Observable.create(WithdrawRequestSource(withdrawId))
                .flatMap(WithdrawApiCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value: BaseResponse<Any> ->
                    if (value.success()) {
                        mRootView?.withdrawSuccess()
                    } else {
                        // A response that fails success() passes the server's msg to the view.
                        // Network or parsing errors reach the error consumer instead, where
                        // NetworkUtil turns the Throwable into a message for the same callback.
                        mRootView?.withdrawFailed(value.msg)
                    }
                }, Consumer { error ->
                    mRootView?.withdrawFailed(NetworkUtil.extractNetworkErrorMsg(error))
                })
        // This registers the request with the presenter's disposable set, the same as every other
        // action here.
        addDisposable(disposable)
    }

    override fun getWithdrawConfig() {
        checkViewAttach()
        val disposable = Api.apiService.getWithdrawConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value: BaseResponse<List<WithdrawConfig>> ->
                    if (value.successWithData()) {
                        // Copies the payload into a fresh ArrayList, and a null data list becomes
                        // an empty one, so on this branch the view receives a non-null list.
                        val data = ArrayList<WithdrawConfig>()
                        data.addAll(value.data ?: ArrayList())
                        mRootView?.getWithdrawConfigSuccess(data)
                    } else {
                        // Any response that fails successWithData reports its msg here, even when
                        // success() alone might hold.
                        mRootView?.getWithdrawConfigFailed(value.msg)
                    }
                }, Consumer { error ->
                    mRootView?.getWithdrawConfigFailed(NetworkUtil.extractNetworkErrorMsg(error))
                })
        addDisposable(disposable)
    }

    override fun sendVerifyCode(phone: String) {
        checkViewAttach()
        // This only asks the server to send a code to the phone. bindPhone later sends that code
        // back together with the same phone.
        val disposable = Observable.create(SendVerifyCodeRequestSource(phone))
                .flatMap(SendVerifyCodeApiCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value: BaseResponse<Any> ->
                    if (value.success()) {
                        mRootView?.sendVerifyCodeSuccess()
                    } else {
                        mRootView?.sendVerifyCodeFailed(value.msg)
                    }
                }, Consumer { error ->
                    mRootView?.sendVerifyCodeFailed(NetworkUtil.extractNetworkErrorMsg(error))
                })
        addDisposable(disposable)
    }

    override fun bindPhone(phone: String, code: String) {
        checkViewAttach()
        val disposable = Observable.create(BindPhoneRequestSource(phone, code))
                .flatMap(BindPhoneApiCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value: BaseResponse<Any> ->
                    if (value.success()) {
                        // Success passes the phone captured from the method's arguments, not data
                        // taken from the response.
                        mRootView?.bindPhoneSuccess(phone)
                    } else {
                        mRootView?.bindPhoneFailed(value.msg)
                    }
                }, Consumer { error ->
                    mRootView?.bindPhoneFailed(NetworkUtil.extractNetworkErrorMsg(error))
                })

        addDisposable(disposable)
    }

    override fun bindAliPay(account: String, name: String) {
        checkViewAttach()
        val disposable = Observable.create(BindAliPayRequestSource(account, name))
                .flatMap(BindAliPayApiCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value: BaseResponse<Any> ->
                    if (value.success()) {
                        // The view gets back the account and name that were sent, because the
                        // response body is not read on success.
                        mRootView?.bindAliPaySuccess(account, name)
                    } else {
                        mRootView?.bindAliPayFailed(value.msg)
                    }
                }, Consumer { error ->
                    mRootView?.bindAliPayFailed(NetworkUtil.extractNetworkErrorMsg(error))
                })
        addDisposable(disposable)
    }

    override fun bindWeChat(userInfo: AuthUserInfo) {
        checkViewAttach()
        val disposable = Observable.create(BindWeChatRequestSource(userInfo))
                .flatMap(BindWeChatApiCall)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { value: BaseResponse<Any> ->
                    if (value.success()) {
                        // The same AuthUserInfo that built the request is handed back on success.
                        mRootView?.bindWeChatSuccess(userInfo)
                    } else {
                        mRootView?.bindWeChatFailed(value.msg)
                    }
                }, Consumer { error ->
                    mRootView?.bindWeChatFailed(NetworkUtil.extractNetworkErrorMsg(error))
                })
        addDisposable(disposable)
    }
}
