/*
 * Creates the Retrofit ApiService once, on first access, and exposes it to both Kotlin and Java
 * callers.
 */
package com.zenledor.android.mm.business.net.api

import com.zenledor.android.common.net.RequestManager

object Api {

    @get:JvmName("apiService")
    val apiService: ApiService by lazy { RequestManager.retrofit.create(ApiService::class.java) }

    fun getApiService(): ApiService = apiService

}
