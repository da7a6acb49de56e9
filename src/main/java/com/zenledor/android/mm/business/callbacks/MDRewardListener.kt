/*
 * Logs each task result from the reward SDK, then posts it to EventBus subscribers as an
 * MdRewardEvent: code 0 is failure with the error text, and 1 is success with the package name.
 */
package com.zenledor.android.mm.business.callbacks

import com.drabevia.sdk.mdsdk.RewardListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.model.bean.event.MdRewardEvent
import org.greenrobot.eventbus.EventBus

class MDRewardListener : RewardListener {
    private val TAG = "MDRewardListener"

    override fun doTaskFail(errMsg: String?) {
        LogUtil.i(TAG, "doTaskFail: $errMsg")
        // A null message is posted as an empty string, so the event never holds null.
        EventBus.getDefault().post(MdRewardEvent(0, errMsg ?: ""))
    }

    override fun doTaskSuccess(packageName: String?) {
        LogUtil.i(TAG, "doTaskSuccess: $packageName")
        EventBus.getDefault().post(MdRewardEvent(1, packageName ?: ""))
    }
}
