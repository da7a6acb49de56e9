package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * Md下载事件
 */
class MdDownloadEvent(
    var type: Int = 0,
    var adId: String = "",
    var progress: Int = 0
)
