/*
 * Asks the server to credit the reward for reading one news item and reports the credited amount
 * to the view. The request is a signed JSON body built on the io thread, and the view callbacks
 * run on the main thread.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.NewsDetailContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

/**
 * 资讯详情
 */
class NewsDetailPresenter : BasePresenter<NewsDetailContract.View>(), NewsDetailContract.Presenter {
    /**
     * newsId is the only field in the body before signing.
     */
    override fun getReadReward(newsId: String) {
        checkViewAttach()
        addDisposable(
            Observable.create<RequestBody> {
                val json = JsonObject().apply {
                    addProperty("newsId", newsId)
                }
                NetworkUtil.addSignParameter(json)
                it.onNext(NetworkUtil.generateRequestBodyByJson(json.toString()))
            }
                .flatMap { Api.apiService.reportReadReward(it) }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response: BaseResponse<Map<String, Int>> ->
                    if (response.successWithData()) {
                        // Reads the amount entry of the response map; for data {"amount": 50} the
                        // view gets 50, and if the key is missing it gets 0.
                        mRootView?.getRewardSuccess(response.data?.get("amount") ?: 0)
                    } else {
                        mRootView?.getRewardFailed(response.msg)
                    }
                }, {
                    mRootView?.getRewardFailed(NetworkUtil.extractNetworkErrorMsg(it))
                })
        )
    }
}
