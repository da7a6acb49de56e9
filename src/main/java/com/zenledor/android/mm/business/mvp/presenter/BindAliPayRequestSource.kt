/*
 * On subscription, builds a JSON object with the Alipay account and name, has NetworkUtil add its
 * sign parameter, and emits the resulting request body for BindAliPayApiCall to send.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.net.NetworkUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.RequestBody

internal class BindAliPayRequestSource(private val account: String, private val name: String) : ObservableOnSubscribe<RequestBody> {
    override fun subscribe(it: ObservableEmitter<RequestBody>) {
        val requestJsonBean = JsonObject().apply {
            addProperty("alipayAccount", account)
            addProperty("alipayName", name)
        }
        NetworkUtil.addSignParameter(requestJsonBean)
        // Only one body is emitted per subscription, on whatever thread the presenter's
        // subscribeOn selects.
        it.onNext(NetworkUtil.generateRequestBodyByJson(requestJsonBean.toString()))
    }
}
