package com.zenledor.android.common.net.okhttp.logging

import com.zenledor.android.common.net.OkHttpHandler
import okhttp3.Interceptor
import okhttp3.Response
import okio.Buffer
import java.util.concurrent.Executor

/**
 * 打印请求与响应日志的拦截器；设置了handler时，把响应体交给handler处理并返回它的结果
 */
class LoggingInterceptor private constructor(private val builder: Builder) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (builder.isLoggable && builder.level != Level.NONE) {
            val msg = StringBuilder("${request.method()} ${request.url()}")
            if (builder.level == Level.HEADERS || builder.level == Level.BODY) {
                msg.append('\n').append(request.headers())
            }
            if (builder.level == Level.BODY) {
                request.body()?.let { body -> Buffer().also { body.writeTo(it) }.readUtf8().let { msg.append('\n').append(it) } }
            }
            log(builder.requestTag, msg.toString())
        }
        val response = chain.proceed(request)
        val handler = builder.handler
        if (!builder.isLoggable && handler == null) {
            return response
        }
        // peekBody leaves the body for the caller
        val bodyString = response.peekBody(Long.MAX_VALUE).string()
        if (builder.isLoggable && builder.level != Level.NONE) {
            val msg = StringBuilder("${response.code()} ${response.request().url()}")
            if (builder.level == Level.BODY) {
                msg.append('\n').append(bodyString)
            }
            log(builder.responseTag, msg.toString())
        }
        return handler?.onHttpResultResponse(bodyString, chain, response) ?: response
    }

    private fun log(tag: String, msg: String) {
        val logger = builder.logger ?: return
        val task = Runnable { logger(builder.type, tag, msg) }
        builder.executor?.execute(task) ?: task.run()
    }

    class Builder {
        internal var isLoggable = false
        internal var level = Level.BASIC
        internal var type = 4
        internal var requestTag = "Request"
        internal var responseTag = "Response"
        /** 日志输出：level为android.util.Log的级别 */
        internal var logger: ((level: Int, tag: String, msg: String) -> Unit)? = null
        internal var executor: Executor? = null
        internal var handler: OkHttpHandler? = null

        fun loggable(isLoggable: Boolean) = apply { this.isLoggable = isLoggable }

        fun setLevel(level: Level) = apply { this.level = level }

        fun log(type: Int) = apply { this.type = type }

        fun request(tag: String) = apply { requestTag = tag }

        fun response(tag: String) = apply { responseTag = tag }

        fun logger(logger: (level: Int, tag: String, msg: String) -> Unit) = apply { this.logger = logger }

        fun executor(executor: Executor) = apply { this.executor = executor }

        fun handler(handler: OkHttpHandler) = apply { this.handler = handler }

        fun build(): Interceptor = LoggingInterceptor(this)
    }
}
