package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.net.NetworkUtil
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.RequestBody

internal class WithdrawRequestSource(private val withdrawId: Int) : ObservableOnSubscribe<RequestBody> {
    override fun subscribe(it: ObservableEmitter<RequestBody>) {
        val requestJsonBean = JsonObject().apply {
            // The server field is "configId". withdrawId is sent as given, with no range check.
            addProperty("configId", withdrawId)
        }
        // Signing happens after the only field is set.
        NetworkUtil.addSignParameter(requestJsonBean)
        it.onNext(NetworkUtil.generateRequestBodyByJson(requestJsonBean.toString()))
    }
}
