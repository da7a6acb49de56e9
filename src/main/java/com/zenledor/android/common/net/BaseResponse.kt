/*
 * Holds a reply's status code, message and nullable payload, with checks that compare code to
 * NetConstants.SUCCESS.
 */
package com.zenledor.android.common.net

data class BaseResponse<T>(val code: Int, val msg: String, val data: T?) {
    fun success(): Boolean {
        return code == NetConstants.SUCCESS
    }
    fun successWithData(): Boolean {
        return success() && data != null
    }
}
