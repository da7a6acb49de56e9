package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * 任务数量
 */
class TaskNumberEvent(var number: Int = 0)
