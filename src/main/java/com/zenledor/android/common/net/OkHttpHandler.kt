package com.zenledor.android.common.net

import java.io.IOException

import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

/**
 * okhttp拦截器
 */
interface OkHttpHandler {

    /**
     * 请求执行之前
     *
     * @param chain    Interceptor.Chain
     * @param request  Request
     * @return Request
     */
    fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request

    /**
     * 请求执行之后
     *
     * @param httpResult 网络请求结果
     * @param chain      Interceptor.Chain
     * @param response   Response
     * @return Response
     */
    @Throws(IOException::class)
    fun onHttpResultResponse(httpResult: String, chain: Interceptor.Chain, response: Response): Response
}
