/*
 * Fetches the scratch list with the fixed argument 1, requesting on the io scheduler and
 * delivering on the main thread. It hands either the list or an error message to the attached
 * view, and the subscription is held through addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.GglContract
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class GglPresenter : BasePresenter<GglContract.View>(), GglContract.Presenter {


    override fun getGglList() {
        checkViewAttach()

        this.addDisposable(
            Api.apiService.getScratchList(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    if (response.successWithData()) {
                        // This branch runs only when successWithData() holds, and the !! asserts
                        // that data is present.
                        mRootView?.getGglListSuccess(response.data!!)
                    } else {
                        // Server-side rejections and network errors both end in getGglListFailed,
                        // each with its own message source.
                        mRootView?.getGglListFailed(response.msg)
                    }
                }, { e ->
                    mRootView?.getGglListFailed(NetworkUtil.extractNetworkErrorMsg(e))
                })
        )

    }
}
