/*
 * Looks up a string resource by its id through the application context.
 */
package com.zenledor.android.common.util

import android.support.annotation.StringRes
import com.zenledor.android.common.core.CommonApp

object ResourceUtil {
    fun getString(@StringRes id: Int): String {
        return CommonApp.context.getString(id)
    }
}
