/*
 * Sends three account requests (bind a phone number, bind an Alipay account, request a
 * verification code) and reports each result to the attached view. Each method runs the same
 * pipeline: build a JSON body, sign it, wrap it as a request body, call the API, then switch to
 * the main thread for the view callback. The resulting subscription is passed to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.UserInfoContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class UserInfoPresenter : BasePresenter<UserInfoContract.View>(), UserInfoContract.Presenter {

    override fun bindPhone(phone: String, code: String) {
        checkViewAttach()

        // Building and signing inside Observable.create makes that work run on the IO scheduler
        // chosen by subscribeOn, not on the caller's thread.
        val d = Observable.create<RequestBody> { emitter ->
            val json = JsonObject().apply {
                addProperty("phone", phone)
                addProperty("code", code)
                addProperty("captchaType", BusinessConstants.CAPTCHA_BIND)
            }
            // Signing happens after every field is set, so it sees the complete payload.
            NetworkUtil.addSignParameter(json)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().bindPhone(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            // A reply whose success() is false goes to the failure callback with the server's msg;
            // thrown errors arrive at the second consumer instead.
            if (it.success()) {
                // The view gets back the phone passed in, not a value read from the response.
                // mRootView is accessed null-safely, so a view that is gone by now gets no
                // callback.
                mRootView?.bindPhoneSuccess(phone)
            } else {
                mRootView?.bindPhoneFailed(it.msg)
            }
        }, {
            mRootView?.bindPhoneFailed(NetworkUtil.extractNetworkErrorMsg(it))
        })
        addDisposable(d)
    }

    override fun bindAliPay(account: String, name: String) {
        checkViewAttach()

        val d = Observable.create<RequestBody> { emitter ->
            val json = JsonObject().apply {
                addProperty("alipayAccount", account)
                addProperty("alipayName", name)
            }
            NetworkUtil.addSignParameter(json)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().bindAliPay(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.success()) {
                // The account and name passed in are echoed back, as in bindPhone.
                mRootView?.bindAliPaySuccess(account, name)
            } else {
                mRootView?.bindAliPayFailed(it.msg)
            }
        }, {
            mRootView?.bindAliPayFailed(NetworkUtil.extractNetworkErrorMsg(it))
        })
        addDisposable(d)
    }

    override fun sendVerifyCode(phone: String) {
        checkViewAttach()

        val d = Observable.create<RequestBody> { emitter ->
            val json = JsonObject().apply {
                addProperty("phone", phone)
                // This request names CAPTCHA_BIND under the key "cType", while bindPhone sends the
                // same constant as "captchaType".
                addProperty("cType", BusinessConstants.CAPTCHA_BIND)
            }
            NetworkUtil.addSignParameter(json)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap {
            Api.getApiService().sendVerifyCode(it)
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe({
            if (it.success()) {
                mRootView?.sendVerifyCodeSuccess()
            } else {
                mRootView?.sendVerifyCodeFailed(it.msg)
            }
        }, {
            mRootView?.sendVerifyCodeFailed(NetworkUtil.extractNetworkErrorMsg(it))
        })
        addDisposable(d)
    }

}
