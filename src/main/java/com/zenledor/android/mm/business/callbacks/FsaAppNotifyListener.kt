/*
 * Turns the download library's download and install callbacks into FsaProgressEvent posts on the
 * default EventBus, so subscribers can follow each stage by id. The second constructor argument is
 * the stage code: 0 start, 1 progress, 2 downloaded, 3 failed, 4 installed.
 */
package com.zenledor.android.mm.business.callbacks

import com.zenledor.android.mm.business.mvp.model.bean.event.FsaProgressEvent
import fdg.ewa.wda.os.df.DiyAppNotify
import org.greenrobot.eventbus.EventBus

class FsaAppNotifyListener : DiyAppNotify {
    override fun onDownloadStart(id: Int) {
        EventBus.getDefault().post(FsaProgressEvent(id, 0))
    }

    override fun onDownloadProgressUpdate(
        id: Int,
        contentLength: Long,
        completeLength: Long,
        percent: Int,
        speedBytesPerS: Long
    ) {
        // Only the progress stage carries the percent; content length, completed length and speed
        // are dropped.
        EventBus.getDefault().post(FsaProgressEvent(id, 1, percent))
    }

    override fun onDownloadSuccess(id: Int) {
        EventBus.getDefault().post(FsaProgressEvent(id, 2))
    }

    override fun onDownloadFailed(id: Int) {
        EventBus.getDefault().post(FsaProgressEvent(id, 3))
    }

    override fun onInstallSuccess(id: Int) {
        EventBus.getDefault().post(FsaProgressEvent(id, 4))
    }
}
