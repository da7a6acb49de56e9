package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * 用户签到
 */
class UserSignEvent(val title: String?)
