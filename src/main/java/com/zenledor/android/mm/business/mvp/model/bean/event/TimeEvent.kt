package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * Description:时长事件
 */
class TimeEvent
