package com.zenledor.android.mm.business.net

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.net.OkHttpHandler
import com.zenledor.android.common.net.RequestManager
import com.zenledor.android.common.util.LogUtil
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

class OkHttpHandlerImpl : OkHttpHandler {
    /**
     * A 401 is handled only while this is zero. It goes back to zero once the login call
     * finishes, whether it succeeded, returned an empty body or failed.
     */
    private var mRetryCount = 0
    @Throws(IOException::class)
    override fun onHttpResultResponse(httpResult: String, chain: Interceptor.Chain, response: Response): Response {
        LogUtil.i(TAG, "onHttpResultResponse")
        val code = response.code()
        // 401: token expired, clear it and log in again once before retrying the request
        if (code == 401 && mRetryCount == 0) {
            // Raised before logging in. If that login call also passes through this handler, its
            // own 401 returns the response instead of starting another refresh.
            mRetryCount = mRetryCount + 1
            // The stored token is cleared and new_installer is set first. refreshToken undoes
            // new_installer only when it stores a non-empty token.
            SharedPreUtil.putString("key_token", "")
            SharedPreUtil.putBoolean("new_installer", true)
            // Any non-empty login body lets the retry go ahead, whether or not it held a token.
            val refreshed = try {
                TokenManager.refreshToken().isNotEmpty()
            } finally {
                mRetryCount = 0
            }
            if (refreshed) {
                val request = chain.request()
                val originalRequestBuilder = request.newBuilder()
                // The retried request gets its token header from RequestManager, not from the
                // failed request.
                RequestManager.addTokenHeader(request, originalRequestBuilder)
                return chain.proceed(originalRequestBuilder.build())
            }
        }
        // Other codes, a repeated 401 and an empty login body all return the original response.
        return response
    }

    override fun onHttpRequestBefore(chain: Interceptor.Chain, request: Request): Request {
        LogUtil.i(TAG, "onHttpRequestBefore")
        return request
    }

    companion object {
        private const val TAG = "OkHttpHandlerImpl"
    }
}
