package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * Description:视频事件
 */
class VideoEvent
