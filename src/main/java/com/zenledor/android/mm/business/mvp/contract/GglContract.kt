/*
 * Declares a list contract whose request takes no parameters; unlike the other list contracts
 * here, the success callback takes a single ScartchBean rather than a List.
 */
package com.zenledor.android.mm.business.mvp.contract

import com.zenledor.android.common.base.IBaseView
import com.zenledor.android.common.base.IPresenter
import com.zenledor.android.mm.business.mvp.model.bean.ScartchBean

interface GglContract {

    interface View: IBaseView {

        fun getGglListSuccess(data: ScartchBean)
        fun getGglListFailed(msg: String)

    }

    interface Presenter: IPresenter<View> {

        fun getGglList()

    }

}
