/*
 * Finds the device's public IP by querying a fixed list of lookup endpoints in turn, falling back
 * to the local interface address, and stores it in CommonConstants.sOutNetIPAddress. It also signs
 * requests: the three addSignParameter overloads add a second-based timestamp and a nonce from
 * generateNonce, then a sign from generateSign using NetConstants.SIGN_SECRET. Because the sign
 * covers timestamp and nonce, those two fields must be added before it. The remaining helpers map
 * the connection type to a label and turn request failures into user-facing messages.
 */
package com.zenledor.android.common.net

import android.annotation.SuppressLint
import android.net.ParseException
import android.text.TextUtils
import android.util.Log

import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.EncryptUtils
import com.blankj.utilcode.util.NetworkUtils
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import com.zenledor.android.common.core.CommonConstants
import com.zenledor.android.common.util.DeviceUtil
import com.zenledor.android.common.util.LogUtil

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.net.UnknownHostException
import java.nio.charset.StandardCharsets

import okhttp3.HttpUrl
import okhttp3.MediaType
import okhttp3.Request
import okhttp3.RequestBody

import org.json.JSONException
import org.json.JSONObject

import retrofit2.HttpException

import timber.log.Timber

/**
 * 网络工具类
 */
object NetworkUtil {

    /**
     * 获取外网ip的平台组
     */
    private val platform = arrayOf(
        CommonConstants.serverUrl("http://pv.sohu.com/cityjson"),
        CommonConstants.serverUrl("http://pv.sohu.com/cityjson?ie=utf-8"),
        CommonConstants.serverUrl("http://ip.chinaz.com/getip.aspx")
    )

    /**
     * 签名参数黑名单
     */
    private val sSignParamBlackList = arrayOf(
        "appList"
    )

    /**
     * 刷新运营商提供的外网ip
     */
    @SuppressLint("MissingPermission", "CheckResult")
    fun refreshOutNetIP() {
        // The block emits no items and runs on the io scheduler. The error handler in subscribe is
        // empty, so an exception thrown here is dropped silently.
        Observable.create<Void> {
            val outNetIp = getOutNetIP(0)
            // getOutNetIP is empty only when its final interface fallback is also empty. In that
            // case a previously stored address is kept, and the interface IP is read only if
            // nothing is stored yet.
            if (outNetIp.isEmpty()) {
                // 如果一个可用的外网ip都没有，则赋值网关所在接口的ip
                if (TextUtils.isEmpty(CommonConstants.sOutNetIPAddress)) {
                    CommonConstants.sOutNetIPAddress = NetworkUtils.getIPAddress(true)
                }
            } else {
                CommonConstants.sOutNetIPAddress = outNetIp
            }
            Timber.i("当前外网ip是：%s", CommonConstants.sOutNetIPAddress)
            it.onComplete()
        }.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ }, { })
    }

    /**
     * 通过3个平台获取外网ip
     */
    @SuppressLint("MissingPermission")
    fun getOutNetIP(index: Int): String {
        // Each failure moves to the next index: a non-200 code, any exception, or a parse error.
        // After all three endpoints fail, index reaches platform.size and the local IPv4 address
        // is returned, so at most three requests are made.
        if (index < platform.size) {
            try {
                val outNetUrl = URL(platform[index])
                val conn = outNetUrl.openConnection() as HttpURLConnection
                conn.requestMethod = "GET"
                conn.readTimeout = 5000
                conn.connectTimeout = 5000
                conn.doInput = true
                conn.useCaches = false
                // Reading responseCode performs the request. Any code other than 200 skips the
                // read and goes on to the recursive call below.
                val code = conn.responseCode
                if (code == 200) {
                    val inputStream = conn.inputStream
                    val reader = BufferedReader(InputStreamReader(inputStream, StandardCharsets.UTF_8))
                    var line: String?
                    val data = StringBuilder()
                    // readLine drops line terminators, so the body is joined into a single line.
                    while (reader.readLine().also { line = it } != null) { // 循环从流中读取
                        data.append(line)
                    }
                    reader.close()
                    conn.disconnect()
                    Timber.e(data.toString())
                    // The first two endpoints wrap a JSON object in other text. The slice runs
                    // from the first "{" to the first "}" inclusive, so `var x = {"cip": "a"};`
                    // becomes `{"cip": "a"}`. If there is no brace, substring throws and the next
                    // endpoint is tried.
                    return if (index == 0 || index == 1) {
                        val jsonStr = data.substring(data.indexOf("{"), data.indexOf("}") + 1)
                        JSONObject(jsonStr).getString("cip")
                    } else {
                        // The third endpoint's whole body must be JSON with an "ip" field. A
                        // missing field throws JSONException, which is caught above.
                        val jsonObject = JSONObject(data.toString())
                        jsonObject.getString("ip")
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return getOutNetIP(index + 1)
        } else {
            return NetworkUtils.getIPAddress(true)
        }

    }

    /**
     * 使用json格式组装RequestBody
     */
    fun generateRequestBodyByJson(jsonStr: String): RequestBody {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr)
    }

    /**
     * 拼接签名参数
     */
    fun addSignParameter(originalRequest: Request, modifiedUrl: HttpUrl): HttpUrl {
        // This is a substring check. Only hosts that appear inside API_URL are signed; every other
        // URL is returned unchanged.
        if (CommonConstants.API_URL.contains(modifiedUrl.url().host)) {
            var requestUrlStr = modifiedUrl
            val timestamp = System.currentTimeMillis() / 1000
            // Timestamp and nonce are appended to the original request's URL, not to modifiedUrl.
            // The result is then resolved through modifiedUrl.newBuilder.
            val urlSb = StringBuilder(originalRequest.url().toString())
            val separateChar = if (originalRequest.url().querySize() == 0) "?" else "&"
            urlSb.append(separateChar)
                .append("timestamp=")
                .append(timestamp)
                .append("&nonce=")
                .append(generateNonce(timestamp))
            val baseUrl = urlSb.toString()
            val fullUrl = HttpUrl.parse(baseUrl)
            // queryParameter returns the first value of a repeated name, so only that value is
            // signed. A name with no value is signed as an empty string.
            val names = fullUrl?.queryParameterNames()
            val params = LinkedHashMap<String, String>()
            if (names != null) {
                for (name in names) {
                    params[name] = fullUrl.queryParameter(name) ?: ""
                }
            }
            val sign = generateSign(params, NetConstants.SIGN_SECRET)
            // After timestamp and nonce, the query is never empty, so this separator is "&". It is
            // also "&" when parsing gave null, because null == 0 is false.
            val newRequestUrl = StringBuilder().append(baseUrl)
                .append(if (fullUrl?.querySize() == 0) "?" else "&")
                .append("sign=")
                .append(sign)
                .toString()
            // newBuilder returns null when the string is not a well-formed URL. In that case the
            // unsigned modifiedUrl is returned.
            requestUrlStr = modifiedUrl.newBuilder(newRequestUrl)?.build() ?: modifiedUrl
            return requestUrlStr
        }
        return modifiedUrl
    }

    /**
     * 加入签名参数
     */
    fun addSignParameter(jsonObject: JsonObject) {
        val timestamp = System.currentTimeMillis() / 1000
        jsonObject.addProperty("timestamp", timestamp)
        jsonObject.addProperty("nonce", generateNonce(timestamp))
        val params = LinkedHashMap<String, String>()
        // The key set now includes the timestamp and nonce just added. An existing "sign" key is
        // skipped by generateSign.
        val keySet = jsonObject.keySet()
        for (key in keySet) {
            try {
                if (!sSignParamBlackList.contains(key)) {
                    // asString throws for nested objects, arrays and JSON null. Such keys are
                    // logged and left out of the signature but stay in the body.
                    val value = jsonObject.get(key).asString
                    params[key] = value
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
        // An empty secret throws here, outside the try, so the exception reaches the caller.
        val sign = generateSign(params, NetConstants.SIGN_SECRET)
        jsonObject.addProperty("sign", sign)
    }

    /**
     * 加入签名参数
     */
    @Throws(JSONException::class)
    fun addSignParameter(jsonObject: JSONObject) {
        val timestamp = System.currentTimeMillis() / 1000
        jsonObject.put("timestamp", timestamp)
        jsonObject.put("nonce", generateNonce(timestamp))
        val params = LinkedHashMap<String, String>()
        val keySet = jsonObject.keys()
        while (keySet.hasNext()) {
            val key = keySet.next()
            try {
                if (!sSignParamBlackList.contains(key)) {
                    // getString turns non-string values into text, so the numeric timestamp is
                    // signed as its digits.
                    val value = jsonObject.getString(key)
                    params[key] = value
                }
            } catch (e: Exception) {
                LogUtil.e(e)
            }
        }
        val sign = generateSign(params, NetConstants.SIGN_SECRET)
        jsonObject.put("sign", sign)
    }

    /**
     * 生成签名
     * 签名为MD5(key1=value1&key2=value2&sign=secret)的小写形式
     */
    fun generateSign(params: Map<String, String>, secret: String): String {
        if (!TextUtils.isEmpty(secret)) {
            val keys = params.keys
            // Keys are sorted in natural String order, which is case-sensitive. For example, {b=2,
            // a=1} with secret S hashes "a=1&b=2&sign=S".
            val sortKeys = keys.sorted()
            val sb = StringBuilder()
            for (key in sortKeys) {
                if ("sign" != key) {
                    sb.append(key).append("=").append(params[key]).append("&")
                }
            }
            LogUtil.d("before sign: $sb")
            sb.append("sign=").append(secret)
            val encryptData = EncryptUtils.encryptMD5ToString(sb.toString())
            // Lowercasing makes the hex digest lowercase no matter what case the library returns.
            return encryptData.toLowerCase()
        } else {
            throw IllegalArgumentException("签名参数不对")
        }
    }

    /**
     * 生成nonce：MD5(imei&model&timestamp)的小写形式
     * @param timestamp 时间戳(秒级)
     */
    @SuppressLint("MissingPermission")
    fun generateNonce(timestamp: Long): String {
        // The input is "imei&model&timestamp". The same device in the same second therefore yields
        // the same nonce.
        val nonce = EncryptUtils.encryptMD5ToString(
            DeviceUtil.getImei() + "&" + DeviceUtils.getModel() + "&" +
                    timestamp
        )
        return nonce.toLowerCase()
    }

    /**
     * 返回当前网络类型(wifi、2G、3G、4G，其他情况为unknown)
     */
    @SuppressLint("MissingPermission")
    fun getNetworkType(): String {
        // Any network type not listed below maps to "unknown".
        return when (NetworkUtils.getNetworkType()) {
            NetworkUtils.NetworkType.NETWORK_WIFI -> {
                "wifi"
            }
            NetworkUtils.NetworkType.NETWORK_2G -> {
                "2G"
            }
            NetworkUtils.NetworkType.NETWORK_3G -> {
                "3G"
            }
            NetworkUtils.NetworkType.NETWORK_4G -> {
                "4G"
            }
            else -> {
                "unknown"
            }
        }
    }

    /**
     * 网络异常处理
     */
    @SuppressLint("LogNotTimber")
    fun extractNetworkErrorMsg(throwable: Throwable?): String {
        // A null throwable falls to the last branch and gets the generic message. The log line
        // uses a safe call for the same reason.
        val errorMsg: String =
            if (throwable is UnknownHostException) {
                // 网络不可用
                "网络不可用，请检查网络连接"
            } else if (throwable is SocketTimeoutException) {
                // 请求网络超时
                "连接超时"
            } else if (throwable is HttpException) {
                // This branch can yield an empty string when the HTTP status message is empty;
                // that case is replaced with the generic text below.
                convertStatusCode(throwable)
            } else if (throwable is JsonParseException
                || throwable is ParseException
                || throwable is JSONException
            ) {
                // 解析错误
                "解析错误"
            } else {
                // 未知错误
                "出错了~"
            }
        val finalMsg = if (errorMsg.isEmpty()) {
            "出错了~"
        } else {
            errorMsg
        }
        Log.i("tyz network", "$finalMsg ======= ${throwable?.message}")
        return finalMsg
    }

    private fun convertStatusCode(httpException: HttpException): String {
        return when {
            // The 500-and-above check runs first. Codes not matched here, such as 400 or 401, fall
            // to the status message.
            httpException.code() >= 500 -> {
                // 服务器问题
                "服务器错误"
            }
            httpException.code() == 404 -> {
                // 请求地址不存在
                "请求地址不存在"
            }
            httpException.code() == 403 -> {
                // 请求拒绝
                "请求被服务器拒绝"
            }
            httpException.code() == 307 -> {
                // 需要重定向
                "请求被重定向到其他页面"
            }
            else -> {
                httpException.message()
            }
        }
    }
}
