/*
 * Gives list items a settable item type for multi-layout adapters, plus a span size, and both
 * default to zero.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * 基本多布局实体
 */
open class BaseMultiItemEntity(var mSpanSize: Int = 0, var mItemType: Int = 0) : MultiItemEntity {

    override fun getItemType(): Int = mItemType

}
