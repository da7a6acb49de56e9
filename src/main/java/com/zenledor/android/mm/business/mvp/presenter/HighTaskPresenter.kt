/*
 * Loads high-task lists and task results through MdSdkManager's async calls and passes their
 * outcomes to the attached view. Both methods pass the activity currently on top of the stack and
 * an OnMdHighTaskListListener, and each overrides all three callbacks. getHighTask forwards only
 * success, while getHighTaskResult forwards failed and resultSuccess. Unlike the Rx presenters,
 * nothing here is registered with addDisposable.
 */
package com.zenledor.android.mm.business.mvp.presenter

import android.app.Activity
import com.blankj.utilcode.util.ActivityUtils
import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean
import com.zenledor.android.common.base.BasePresenter
import com.zenledor.android.mm.business.mvp.contract.HighTaskContract
import com.zenledor.android.thirdparties.wall.MdSdkManager
import com.zenledor.android.thirdparties.wall.OnMdHighTaskListListener

class HighTaskPresenter : BasePresenter<HighTaskContract.View>(), HighTaskContract.Presenter {


    override fun getHighTask() {
        checkViewAttach()

        // The SDK gets whichever activity is on top at call time, not one owned by the view.
        val activity: Activity = ActivityUtils.getTopActivity()
        MdSdkManager.loadHighTaskListAsync(activity, object : OnMdHighTaskListListener {
            override fun success(data: MutableList<ScreenShotBean>) {
                mRootView?.getHighTaskListSuccess(data)
            }

            override fun failed(msg: String) {
            }

            override fun resultSuccess(data: MutableList<ScreenShotResultBean>) {
            }

        })

    }

    override fun getHighTaskResult(status: Int) {
        checkViewAttach()
        val activity: Activity = ActivityUtils.getTopActivity()
        // status is passed to the SDK unchanged.
        MdSdkManager.loadHighTaskResultAsync(activity, status, object : OnMdHighTaskListListener {
            override fun success(data: MutableList<ScreenShotBean>) {

            }

            override fun failed(msg: String) {
                // A failed result load goes to getHighTaskListFailed, the same view callback name
                // used for lists.
                mRootView?.getHighTaskListFailed(msg)
            }

            override fun resultSuccess(data: MutableList<ScreenShotResultBean>) {
                mRootView?.getHighTaskResultListSuccess(data)
            }

        })
    }
}
