/*
 * Carries which task tab to pick; index is annotated to lie within 0..2, the three constants
 * below.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

import android.support.annotation.IntRange

/**
 * Description:任务tab切换的事件
 */
class AppsTaskTabEvent(
    @IntRange(from = 0, to = 2)
    val index: Int
) {

    companion object {
        const val TAB_APP = 0
        const val TAB_SEARCH = 1
        const val TAB_WECHAT = 2
    }
}
