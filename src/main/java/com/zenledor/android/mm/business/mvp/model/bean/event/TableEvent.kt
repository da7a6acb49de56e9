package com.zenledor.android.mm.business.mvp.model.bean.event

/**
 * 切换Table标签
 */
class TableEvent
