/*
 * Runs the network requests behind the "mine" screen: checking for an app upgrade, loading user
 * info, loading banners and binding a master ID. Each request runs on the IO scheduler, and its
 * result comes back on the main thread. Results and errors go to the view through the nullable
 * mRootView, so nothing happens once the view is null. Every subscription is handed to
 * addDisposable. The first three methods call checkViewAttach before starting; bindMasterID does
 * not.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.blankj.utilcode.util.AppUtils
import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.MineContract
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class MinePresenter : BasePresenter<MineContract.View>(), MineContract.Presenter {
    /**
     * 检测更新
     */
    override fun checkUpgrade() {
        checkViewAttach()
        var disposable = Api.apiService.checkUpgrade(CommonApp.channel, AppUtils.getAppVersionName())
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponse<VersionConfig>> { result ->
                if (result.success()) {
                    // Only success() is checked here, unlike getUserInfo, so result.data is passed
                    // on without a separate data check.
                    mRootView?.checkUpgradeResult(result.data)
                } else {
                    mRootView?.onFailed(result.msg)
                }
            }, Consumer<Throwable> { e->
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }

    /**
     * 获取用户信息
     */
    override fun getUserInfo() {
        checkViewAttach()
        var disposable = Api.apiService.getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponse<UserInfo>> { result ->
                if (result.successWithData()) {
                    // successWithData() already gates this branch, and the UserInfo() fallback
                    // only satisfies the nullable type of data.
                    mRootView?.getUserInfoSuccess(result.data ?: UserInfo())
                } else {
                    mRootView?.onFailed(result.msg)
                }
            }, Consumer<Throwable> { e->
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }

    override fun loadBanner() {
        checkViewAttach()
        // Success and failure both go through loadBannerResult. A network error reports false, the
        // extracted message and an empty list, so the view never receives a null list.
        var disposable = Api.apiService.getBanner()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponse<List<TyzBanner>>> { result ->
                mRootView?.loadBannerResult(result.successWithData(), result.msg, result.data ?: emptyList())
            }, Consumer<Throwable> { e->
                mRootView?.loadBannerResult(false, NetworkUtil.extractNetworkErrorMsg(e), emptyList())
            })
        addDisposable(disposable)

    }

    /**
     * masterID is echoed back in both the success and error callbacks, so the view knows which ID
     * the result belongs to.
     */
    override fun bindMasterID(masterID: String) {
        // The signed JSON body is built inside the stream, so subscribeOn(Schedulers.io()) also
        // moves the body building and signing onto the IO thread. flatMap then sends that body
        // with the bind request.
        var disposable = Observable.create<RequestBody> {emitter ->
            var json = JsonObject()
            json.addProperty("masterId", masterID)
            // Called after masterId is added, so that field is already in json when the sign
            // parameter is added.
            NetworkUtil.addSignParameter(json)
            emitter.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
        }.flatMap { r ->
            Api.apiService.bindMasterID(r)
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseResponse<Any>> { result ->
                mRootView?.bindMasterIDResult(masterID, result.success(), result.msg)
            }, Consumer<Throwable> { e->
                mRootView?.bindMasterIDResult(masterID, false, NetworkUtil.extractNetworkErrorMsg(e))
            })
        addDisposable(disposable)
    }
}
