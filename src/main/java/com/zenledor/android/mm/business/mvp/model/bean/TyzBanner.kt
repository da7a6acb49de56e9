package com.zenledor.android.mm.business.mvp.model.bean

/**
 * With all defaults, a banner is a web jump shown on the index page with weight zero.
 */
data class TyzBanner(
		/**
		 * Banner 图片
		 */
		var image: String = "",
		/**
		 * Banner 跳转目标
		 */
		var target: String = "",
		/**
		 * Banner 跳转类型
		 */
		var targetType: Int = TARGET_TYPE_WEB,
		/**
		 * Banner 位置：mine(个人中心) / index(首页) / insert(开屏)
		 */
		var location: String = LOCATION_INDEX,
		/**
		 * Banner 权重
		 */
		var weight: Int = 0
) {

	/**
	 * location holds one of these strings, targetType one of these ints.
	 */
	companion object {
		//跳转到Web
		const val TARGET_TYPE_WEB = 0
		//跳转到活动
		const val TARGET_TYPE_ACTIVITY = 1

		//个人中心
		const val LOCATION_MINE = "mine"
		//首页
		const val LOCATION_INDEX = "index"
		//开屏
		const val LOCATION_INSERT = "insert"
	}
}
