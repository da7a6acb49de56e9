package com.zenledor.android.common.net.okhttp.logging

/**
 * 日志级别：NONE不打印，BASIC打印请求行与响应码，HEADERS加上请求头，BODY加上请求体与响应体
 */
enum class Level {
    NONE, BASIC, HEADERS, BODY
}
