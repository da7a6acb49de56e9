package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * Description:刷新任务里面的进度
 */
class FsaProgressEvent(
    var id: Int = -1,
    var type: Int = 0,
    var percent: Int = 0
)
