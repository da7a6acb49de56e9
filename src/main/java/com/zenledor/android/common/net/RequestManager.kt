/*
 * Builds one shared OkHttp client and one Retrofit instance, each created lazily on first use,
 * with Retrofit reusing the client. Every request passes through four interceptors in the order
 * they are added. First, GET URLs get a sign parameter. Next, a JSON content type and, for the API
 * host, a bearer token header are set. Then the logging interceptor runs, and last the optional
 * okHttpHandler may rewrite the request. okHttpHandler is read when the client is built, for the
 * logger, and again on each request, so it should be set before the client is first used.
 */
package com.zenledor.android.common.net

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.okhttp.logging.Level
import com.zenledor.android.common.net.okhttp.logging.LoggingInterceptor
import com.zenledor.android.common.util.LogUtil
import java.io.File
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.internal.platform.Platform
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

object RequestManager {

    /**
     * Optional hook; while it is null, the last interceptor passes requests through unchanged.
     */
    var okHttpHandler: OkHttpHandler? = null

    /**
     * The JVM getter is renamed to client() so it does not clash with getOkHttpClient() below,
     * which keeps that name for callers.
     */
    @get:JvmName("client")
    val okHttpClient: OkHttpClient by lazy {
        LogUtil.i("okHttpClient instance is null, init it now...")
        val cacheFile = File(CommonConstants.cacheDir, "http")
        OkHttpClient.Builder()
                .addInterceptor(addQueryParameterInterceptor())
                .addInterceptor(addHeaderInterceptor())
                .addInterceptor(loggingInterceptor())
                .addInterceptor { chain ->
                    val handler = okHttpHandler
                    // The field is copied to a local first, so the null check and the call below
                    // see the same handler even if the field changes mid-request.
                    if (handler != null) {
                        val request = chain.request()
                        // When a handler is set, the request it returns is sent in place of the
                        // original one.
                        chain.proceed(handler.onHttpRequestBefore(chain, request))?.let {
                            return@addInterceptor it
                        }
                    }
                    chain.proceed(chain.request())
                }
                .connectTimeout(10, TimeUnit.SECONDS)
                .readTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(10, TimeUnit.SECONDS)
                .build()
    }

    fun getOkHttpClient(): OkHttpClient = okHttpClient

    /**
     * Accessing this also forces okHttpClient to be built, since the client is passed to the
     * builder. Service calls can return RxJava 2 types, and bodies are converted with Gson.
     */
    val retrofit: Retrofit by lazy {
        LogUtil.i("retrofit instance is null, init it now...")
        Retrofit.Builder()
                .baseUrl(CommonConstants.API_URL)
                .client(okHttpClient)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }


    /**
     * Only GET requests change: their URL gets a sign parameter from NetworkUtil, while for other
     * methods the URL is rebuilt unchanged.
     */
    private fun addQueryParameterInterceptor() = Interceptor { chain ->
        val originalRequest = chain.request()
        var httpUrl = originalRequest.url().newBuilder().build()

        // sign parameter
        if ("GET" == originalRequest.method()) {
            httpUrl = NetworkUtil.addSignParameter(originalRequest, httpUrl)
        }

        //request with url signed
        val newRequest = originalRequest.newBuilder().url(httpUrl).build()
        chain.proceed(newRequest)
    }

    /**
     * add header to request
     */
    private fun addHeaderInterceptor() = Interceptor { chain ->
        val originalRequest = chain.request()
        // header() replaces any existing Content-Type, so every request is marked as JSON whatever
        // it set before; the method and body are kept as they are.
        val requestBuilder = originalRequest.newBuilder()
                .method(originalRequest.method(), originalRequest.body())
                .header("Content-Type", "application/json").apply {
                    addTokenHeader(originalRequest, this)
                }
        chain.proceed(requestBuilder.build())
    }

    /**
     * add token
     */
    fun addTokenHeader(originalRequest: Request, requestBuilder: Request.Builder) {
        val host = originalRequest.url().host()
        if (CommonConstants.API_URL.contains(host)) {
            val token = SharedPreUtil.getString("key_token")
            // An empty stored token still sets the header, with an empty value instead of a Bearer
            // value.
            requestBuilder.header("Authorization", if (token.isEmpty()) "" else "Bearer $token")
        }
    }

    /**
     * log interceptor
     */
    private fun loggingInterceptor(): Interceptor {
        val builder = LoggingInterceptor.Builder()
                .loggable(false)
                .setLevel(Level.BASIC)
                .log(Platform.INFO)
                .request("Request")
                .logger { level, tag, msg ->
                    LogUtil.i(tag, msg)
                }
                .response("Response")
                .executor(Executors.newSingleThreadExecutor())
        // Only a handler set before the client is built reaches the logger; setting it later has
        // no effect here.
        if (null != okHttpHandler) {
            builder.handler(okHttpHandler!!)
        }
        return builder.build()
    }

}
