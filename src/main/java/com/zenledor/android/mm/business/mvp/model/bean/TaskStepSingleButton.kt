/*
 * Multi-type list entry holding one button's text; it always reports item type 2.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

class TaskStepSingleButton(
		var text: String = ""
) : MultiItemEntity {
	override fun getItemType(): Int = 2
}
