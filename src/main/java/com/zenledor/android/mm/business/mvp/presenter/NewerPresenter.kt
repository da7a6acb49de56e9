/*
 * Runs the network calls for the newcomer tasks: fetching task info, withdrawing to WeChat,
 * sending a phone captcha, binding a phone and binding a WeChat account. Each method first calls
 * checkViewAttach, then registers its RxJava chain with addDisposable. The chain builds the
 * request on the io scheduler, then delivers the result on the main thread to the matching success
 * or failed callback of the view. Every path, whether server rejection or thrown error, reaches
 * the view only through mRootView?, so a detached view simply gets nothing.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.contract.NewerContract
import com.zenledor.android.mm.business.mvp.model.bean.WeChatInfo
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody
import org.json.JSONObject

/**
 * 新手任务 presenter
 */
class NewerPresenter : BasePresenter<NewerContract.View>(), NewerContract.Presenter {
    /**
     * Sends channel and app version as plain call arguments rather than as a signed JSON body.
     */
    override fun getOneInfo() {
        checkViewAttach()
        addDisposable(Api.apiService
            .getOneInfo(CommonApp.getChannel(), AppUtils.getAppVersionName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ response ->
                if (response.success()) {
                    val data = response.data
                    // A successful response with null data is reported through getOneInfoFailed.
                    if (data != null) {
                        mRootView?.getOneInfo(data)
                    } else {
                        mRootView?.getOneInfoFailed(response.msg)
                    }
                } else {
                    mRootView?.getOneInfoFailed(response.msg)
                }
            }, {
                // Transport or parsing errors land here and are turned into a displayable message.
                mRootView?.getOneInfoFailed(NetworkUtil.extractNetworkErrorMsg(it))
            }))
    }

    override fun withdrawToOne() {
        checkViewAttach()
        addDisposable(
            Observable.create<RequestBody> {
                val json = JsonObject().apply {
                    addProperty("channel", CommonApp.getChannel())
                    addProperty("version", AppUtils.getAppVersionName())
                }
                // Signing is done only after every field is set, so the object it receives already
                // holds the full payload.
                NetworkUtil.addSignParameter(json)
                it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
            }
                .flatMap {
                    // flatMap swaps the built body for the actual withdrawal request.
                    Api.apiService.withdrawOneToWx(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // Success carries no data; the view only learns that the withdrawal went
                        // through.
                        mRootView?.withdrawOneSuccess()
                    } else {
                        mRootView?.withdrawOneFailed(response.msg)
                    }
                }, {
                    mRootView?.withdrawOneFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        )
    }

    override fun sendVerifyCode(phone: String) {
        checkViewAttach()
        addDisposable(
            Observable.create<RequestBody> {
                val json = JsonObject().apply {
                    addProperty("phone", phone)
                    // The captcha kind goes under the key cType here, while bindPhone sends the
                    // same constant under captchaType.
                    addProperty("cType", BusinessConstants.CAPTCHA_BIND)
                }
                NetworkUtil.addSignParameter(json)
                it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
            }
                .flatMap {
                    Api.apiService.sendVerifyCode(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        mRootView?.sendVerifyCodeSuccess()
                    } else {
                        mRootView?.sendVerifyCodeFailed(response.msg)
                    }
                }, {
                    mRootView?.sendVerifyCodeFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        )
    }

    /**
     * The code passed in is expected to come from a captcha requested through sendVerifyCode,
     * since both use CAPTCHA_BIND.
     */
    override fun bindPhone(phone: String, code: String) {
        checkViewAttach()
        addDisposable(
            Observable.create<RequestBody> {
                val json = JsonObject().apply {
                    addProperty("phone", phone)
                    addProperty("code", code)
                    addProperty("captchaType", BusinessConstants.CAPTCHA_BIND)
                }
                NetworkUtil.addSignParameter(json)
                it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
            }
                .flatMap {
                    Api.apiService.bindPhone(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // The phone number is handed back from the argument, not read from the
                        // response.
                        mRootView?.bindPhoneSuccess(phone)
                    } else {
                        mRootView?.bindPhoneFailed(response.msg)
                    }
                }, {
                    mRootView?.bindPhoneFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        )
    }

    override fun bindWeChat(userInfo: AuthUserInfo) {
        checkViewAttach()
        addDisposable(
            Observable.create<RequestBody> {
                val info = WeChatInfo(userInfo)
                // The WeChat info is serialized with Gson and reparsed into an org.json
                // JSONObject, so this path uses the JSONObject form of addSignParameter instead of
                // the Gson JsonObject used elsewhere.
                val json = JSONObject(Gson().toJson(info))
                NetworkUtil.addSignParameter(json)
                it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
            }
                .flatMap {
                    Api.apiService.bindWeChat(it)
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.success()) {
                        // The original userInfo is returned to the view so it can show the bound
                        // account.
                        mRootView?.bindWeChatSuccess(userInfo)
                    } else {
                        mRootView?.bindWeChatFailed(response.msg)
                    }
                }, {
                    mRootView?.bindWeChatFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        )
    }
}
