package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * Description:活动的广告展示
 */
class HomeInteractionAdEvent(var isShow: Boolean = false)
