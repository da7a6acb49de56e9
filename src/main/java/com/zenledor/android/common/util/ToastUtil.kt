/*
 * Shows a short toast from either a text or a string resource id via ToastUtils.
 */
package com.zenledor.android.common.util

import android.support.annotation.StringRes
import com.blankj.utilcode.util.ToastUtils

object ToastUtil {

    fun showToast(msg: String) {
        ToastUtils.showShort(msg)
    }

    fun showToast(@StringRes msgId: Int) {
        ToastUtils.showShort(msgId)
    }
}
