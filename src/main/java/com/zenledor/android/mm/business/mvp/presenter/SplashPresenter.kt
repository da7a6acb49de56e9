/*
 * Runs the splash start-up requests. register() builds a login request body off the main thread
 * and posts it. On success it stores the token, install flags, packet amount and user info, then
 * calls pullGlobalConfig(). That call sends the channel, app version, network type and, when
 * stored, a push registration id. Ad configs are set up before the result reaches the view on the
 * main thread. Unsuccessful responses and errors go to onFailed, and each subscription is handed
 * to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.annotation.SuppressLint
import android.text.TextUtils

import com.blankj.utilcode.util.AppUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.SplashContract
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig
import com.zenledor.android.mm.business.net.RequestUtil
import com.zenledor.android.mm.business.net.api.Api
import com.zenledor.android.thirdparties.ad.manager.AdManager

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

@SuppressLint("MissingPermission")
class SplashPresenter : BasePresenter<SplashContract.View>(), SplashContract.Presenter {

    override fun register() {
        checkViewAttach()
        val disposable = Observable
            .create<RequestBody> {
                // This runs on the io scheduler, because subscribeOn also covers the create block.
                // It emits a single body.
                val requestBody = RequestUtil.generateLoginRequestBody()
                it.onNext(requestBody)
            }
            .flatMap { Api.apiService.register(it) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    it.data?.run {
                        SharedPreUtil.putString("key_token", token)
                        SharedPreUtil.putBoolean("new_installer", false)
                        // Here `it` is still the whole response, not the data, because run does
                        // not rebind `it`.
                        SharedPreUtil.putBoolean("newer", it.data!!.fresh)
                        // When packet is null, the key is left unwritten.
                        it.data!!.packet?.let { SharedPreUtil.putFloat("new_packet", it.toFloat()) }

                        user?.saveUserInfo()

                        // The config pull is chained only after a successful register with
                        // non-null data. If data is null, neither this call nor onFailed runs.
                        pullGlobalConfig()
                    }
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

    override fun pullGlobalConfig() {
        val params = mutableMapOf<String, String>(
            "store" to CommonApp.getChannel(),
            "version" to AppUtils.getAppVersionName()
        )
        // The push registration id is only sent once it is known
        if (!TextUtils.isEmpty(SharedPreUtil.getString("key_jp_registrationId"))) {
            params["registrationId"] = SharedPreUtil.getString("key_jp_registrationId")
        }
        params["net"] = NetworkUtil.getNetworkType()
        val disposable = Api.apiService.pullGlobalConfig(params)
            .map {
                if (it.successWithData()) {
                    // The map runs on the io thread, so ad configs are in place before the
                    // main-thread subscriber sees the response.
                    it.data?.let { AdManager.setupAdConfigs(it.adsense) }
                }
                it
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    it.data?.exchange?.save()
                    mRootView?.pullGlobalConfigSuccess(
                        it.data ?: CommonConfig(null, null, emptyList(), null, null, null, null, null)
                    )
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

}
