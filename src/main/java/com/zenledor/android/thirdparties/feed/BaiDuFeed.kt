/*
 * Feed response model; it counts as successful only when baseResponse succeeds and items holds at
 * least one entry.
 */
package com.zenledor.android.thirdparties.feed

data class BaiDuFeed(
    val ads: List<Any>,
    val baiduid: String,
    val baseResponse: BaseResponse,
    val contentInfo: Any,
    val items: List<Item>
) {
    fun success(): Boolean {
        return baseResponse.success() && items.isNotEmpty()
    }

    /**
     * Matches success(): a base failure is checked first, so its msg wins even when items is also
     * empty.
     */
    fun message(): String {
        return when {
            !baseResponse.success() -> baseResponse.msg
            items.isEmpty() -> "内容为空"
            else -> "success"
        }
    }
}
