/*
 * Logs each ad download callback and posts it again on the default EventBus as an MdDownloadEvent
 * keyed by ad id. The codes are 0 start, 1 success, 2 progress and 3 fail. Progress is 2 here,
 * while the FSA listener uses 1 for progress and 2 for success, so subscribers must not share code
 * tables.
 */
package com.zenledor.android.mm.business.callbacks

import com.drabevia.sdk.mdsdk.AppDownloadListener
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.mvp.model.bean.event.MdDownloadEvent
import org.greenrobot.eventbus.EventBus

class MdDownloadListener : AppDownloadListener {
    private val TAG = "MdDownloadListener"

    override fun onDownloadStart(adID: String?) {
        LogUtil.i(TAG, "onDownloadStart: $adID")
        // A null ad id is posted as an empty string, so subscribers cannot tell it apart from a
        // blank id.
        val event = MdDownloadEvent(0, adID ?: "")
        EventBus.getDefault().post(event)
    }

    override fun onDownloadSuccess(adID: String?) {
        LogUtil.i(TAG, "onDownloadSuccess: $adID")
        val event = MdDownloadEvent(1, adID ?: "")
        EventBus.getDefault().post(event)
    }

    override fun onProgressUpdate(adID: String?, progress: Int) {
        LogUtil.i(TAG, "onProgressUpdate: $adID, progress: $progress")
        EventBus.getDefault().post(MdDownloadEvent(2, adID ?: "", progress))
    }

    override fun onDownloadFail(adID: String?) {
        LogUtil.i(TAG, "onDownloadFail: $adID")
        val event = MdDownloadEvent(3, adID ?: "")
        EventBus.getDefault().post(event)
    }
}
