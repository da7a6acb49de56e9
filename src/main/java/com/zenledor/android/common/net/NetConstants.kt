/*
 * Status codes, with SUCCESS being the value BaseResponse.success() tests, plus a signing secret
 * chosen by environment.
 */
package com.zenledor.android.common.net

import com.zenledor.android.common.core.CommonConstants

object NetConstants {

    const val SUCCESS = 0
    /**
     * 请求参数有误
     */
    const val PARAMETER_ERROR = 4000
    /**
     * 系统繁忙。此时请开发者稍候再试
     */
    const val SYSTEM_BUSY = 4001
    /**
     * 用户已存在
     */
    const val USER_ALREADY_EXIST = 4002
    /**
     * 用户不存在
     */
    const val USER_NOT_EXIST = 4004

    /**
     * 超出范围或长度
     */
    const val OVERLENGTH = 4005

    const val UNKNOWN_ERROR = 4999

    private const val PROD_SECRET = "PROD_SIGN_SECRET_PLACEHOLDER"

    private const val TEST_SECRET = "TEST_SIGN_SECRET_PLACEHOLDER"

    /**
     * Chosen once when the object first initializes, so later changes to isProductEnvironment do
     * not switch it. Because it is a var, any code can reassign it.
     */
    var SIGN_SECRET = if (CommonConstants.isProductEnvironment) PROD_SECRET else TEST_SECRET
}
