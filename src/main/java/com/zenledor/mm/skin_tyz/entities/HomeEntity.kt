/*
 * Holds one home-list record of text fields and counters, all defaulting to empty or zero, for a
 * multi-item list adapter that picks each row's layout from getItemType.
 */
package com.zenledor.mm.skin_tyz.entities

import com.chad.library.adapter.base.entity.MultiItemEntity
import java.io.Serializable

data class HomeEntity(
	var comClass: String = "",
	var comName: String = "",
	var comNum: String = "",
	var jobAcademic: String = "",
	var jobDate: String = "",
	var jobDetail: String = "",
	var jobGood: String = "",
	var jobMoney: String ="",
	var jobPosition:String="",
	var jobTimeDesc: String = "",
	var jobTimeWeek: String = "",
	var jobWeek: String = "",
	var logo: String = "",
	var title: String = "",
	var content:String="",
	var hotProgress:Int = 0,
	var likeCount: Int = 0,///点赞数
	var time: String = "",
	var reading: String = ""
):MultiItemEntity,Serializable {
	/**
	 * Sits outside the constructor, so data-class equals, hashCode, toString and copy ignore it,
	 * and a copy resets it to 0.
	 */
	var mItemType:Int = 0
	override fun getItemType(): Int = mItemType
}
