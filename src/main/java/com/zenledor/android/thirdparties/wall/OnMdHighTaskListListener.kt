/*
 * Listener for MdSdkManager's high-price calls: the list loader uses success, the result loader
 * uses resultSuccess, and both use failed.
 */
package com.zenledor.android.thirdparties.wall

import com.drabevia.sdk.mdsdk.model.ScreenShotBean
import com.drabevia.sdk.mdsdk.model.ScreenShotResultBean

interface OnMdHighTaskListListener {

    fun failed(msg: String)

    /**
     * 任务列表回调
     */
    fun success(data: MutableList<ScreenShotBean>)

    /**
     * 任务结果回调
     */
    fun resultSuccess(data: MutableList<ScreenShotResultBean>)
}
