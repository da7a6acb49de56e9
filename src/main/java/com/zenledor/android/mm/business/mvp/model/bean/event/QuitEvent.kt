package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * 退出
 *
 */
class QuitEvent
