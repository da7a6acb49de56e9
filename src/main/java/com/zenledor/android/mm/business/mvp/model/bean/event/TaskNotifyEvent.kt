package com.zenledor.android.mm.business.mvp.model.bean.event

import com.zenledor.android.thirdparties.push.PushMessage

/**
 * 任务通知事件
 *
 */
class TaskNotifyEvent(val message: PushMessage)
