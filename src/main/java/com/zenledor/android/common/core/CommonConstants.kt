package com.zenledor.android.common.core

object CommonConstants {

    private const val TEST_URL = "http://203.0.113.10"
    private const val PROD_URL = "https://api.provider.example"

    /**
     * Both environment checks compare against this value, so changing it changes which one is
     * true.
     */
    const val BASE_URL = PROD_URL

    /**
     * One setting, the system property "tyz.server" (a base URL such as http://127.0.0.1:8080), points
     * every outside server the app calls at a stand-in on this machine; absent, the code's own URLs stand.
     */
    private val SERVER: String? = System.getProperty("tyz.server")

    fun serverUrl(url: String): String = SERVER?.let { url.replaceFirst(Regex("^https?://[^/]+"), it) } ?: url

    /** The app's API server, for Retrofit, GET signing, the token header and the login retry. */
    val API_URL = serverUrl(BASE_URL)

    const val NEWS_URL = "http://news.portal.example/news-api/api/htt"

    val isTestEnvironment: Boolean
        get() = BASE_URL == TEST_URL

    val isProductEnvironment: Boolean
        get() = BASE_URL == PROD_URL

    const val KEY_JP_REGISTRATION_ID = "key_jp_registrationId"
    const val KEY_TOKEN = "key_token"

    /**
     * 获取本应用的缓存目录
     */
    val cacheDir: String = CommonApp.context.cacheDir.absolutePath
    /**
     * 手机访问外网 IP
     */
    var sOutNetIPAddress: String = ""
}
