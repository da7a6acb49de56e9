/*
 * Holds a status code and message; only code 200 counts as success.
 */
package com.zenledor.android.thirdparties.feed

data class BaseResponse(val code: Int, val msg: String) {

    fun success() = code == 200

}
