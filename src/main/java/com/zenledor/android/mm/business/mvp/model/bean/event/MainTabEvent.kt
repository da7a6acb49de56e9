/*
 * Carries a main-tab index that the annotation bounds to 0..4, one value per constant in the
 * companion.
 */
package com.zenledor.android.mm.business.mvp.model.bean.event

import android.support.annotation.IntRange

class MainTabEvent(
    @IntRange(from = 0, to = 4)
    val index: Int
) {

    companion object {
        const val MAIN_TAB_HOME = 0
        const val MAIN_TAB_NEWS = 1
        const val MAIN_TAB_GAME = 2
        const val MAIN_TAB_APPS = 3
        const val MAIN_TAB_MINE = 4
    }
}
