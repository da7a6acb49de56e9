/*
 * Performs the device login synchronously on the calling thread through
 * RequestManager.okHttpClient, posting the body from RequestUtil. When the response has a
 * non-empty data.token, it stores the token under key_token and sets new_installer to false. The
 * raw response text is returned in every case. OkHttpHandlerImpl treats a non-empty result as a
 * successful refresh and retries its request.
 */
package com.zenledor.android.mm.business.net

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.net.RequestManager
import okhttp3.Request
import org.json.JSONObject
import java.io.IOException

object TokenManager {
    @Throws(IOException::class)
    fun refreshToken(): String {
        val body = RequestUtil.generateLoginRequestBody()
        val request = Request.Builder()
                .url(CommonConstants.API_URL + "/api/user/imeilogin")
                .post(body)
                .build()
        // execute() blocks until the response arrives and throws IOException on network failure.
        // That exception reaches the caller, which is why the method declares @Throws.
        val response = RequestManager.okHttpClient.newCall(request).execute()
        val result = response.body()?.string() ?: ""
        if (result.isNotEmpty()) {
            // Malformed JSON throws here. A data value that is null or not an object is skipped.
            val json = JSONObject(result)
            if (json.optJSONObject("data") != null) {
                val dataJsonObject = json.getJSONObject("data")
                if (dataJsonObject.has("token")) {
                    val token = dataJsonObject.getString("token")
                    if (token.isNotEmpty()) {
                        val accessToken = dataJsonObject.getString("token")
                        SharedPreUtil.putString("key_token", accessToken)
                        SharedPreUtil.putBoolean("new_installer", false)
                    }
                }
            }
        }
        return result
    }
}
