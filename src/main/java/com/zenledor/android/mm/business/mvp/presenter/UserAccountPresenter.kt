/*
 * Loads the current user's profile from the API on the io scheduler and reports it to the attached
 * view on the main thread. checkViewAttach is called before the request is built, and the
 * subscription is passed to addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.contract.UserAccountContract
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class UserAccountPresenter : BasePresenter<UserAccountContract.View>(),
    UserAccountContract.Presenter {

    override fun getUserInfo() {
        checkViewAttach()
        val disposable = Api.getApiService().getUserInfo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                if (it.successWithData()) {
                    // A successful response without data still yields a default UserInfo(), so the
                    // view never receives null; server failures and network errors share onFailed.
                    mRootView?.getUserInfoSuccess(it.data ?: UserInfo())
                } else {
                    mRootView?.onFailed(it.msg)
                }
            }, {
                mRootView?.onFailed(NetworkUtil.extractNetworkErrorMsg(it))
            })
        addDisposable(disposable)
    }

}
