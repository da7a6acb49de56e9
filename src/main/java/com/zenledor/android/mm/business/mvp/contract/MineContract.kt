/*
 * Declares the contract for the user's own page: the Presenter loads a banner and user info, binds
 * a master ID and checks for an upgrade, and the View has a result callback for each plus
 * onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.TyzBanner
import com.zenledor.android.mm.business.mvp.model.bean.UserInfo
import com.zenledor.android.mm.business.mvp.model.bean.VersionConfig

interface MineContract {

    interface View: IBaseView {

        fun getUserInfoSuccess(userInfo: UserInfo)
        fun loadBannerResult(success: Boolean, msg: String, data: List<TyzBanner>)
        /**
         * The masterID is passed back along with success and msg, so the View can tell which ID
         * the result belongs to.
         */
        fun bindMasterIDResult(masterID: String, success: Boolean, msg: String)
        /**
         * versionConfig is nullable, the only nullable parameter in this contract.
         */
        fun checkUpgradeResult(versionConfig: VersionConfig?)

        fun onFailed(msg: String)
    }

    interface Presenter: IPresenter<View> {

        fun loadBanner()
        fun getUserInfo()
        fun bindMasterID(masterID: String)
        fun checkUpgrade()

    }

}
