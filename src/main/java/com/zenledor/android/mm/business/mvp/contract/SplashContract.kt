/*
 * Declares the splash contract: pullGlobalConfig has a matching success callback taking a
 * CommonConfig, while register has no success callback in the View, only onFailed.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.CommonConfig

interface SplashContract {

    interface View: IBaseView {

        fun pullGlobalConfigSuccess(config: CommonConfig)
        fun onFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun pullGlobalConfig()

        fun register()

    }

}
