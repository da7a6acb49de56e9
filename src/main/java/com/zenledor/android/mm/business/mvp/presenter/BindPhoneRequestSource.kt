/*
 * When subscribed, builds a JSON body from the phone number and verification code, tags it with
 * the bind captcha type, has NetworkUtil add its sign parameter, and emits it as a request body.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.RequestBody

internal class BindPhoneRequestSource(private val phone: String, private val code: String) : ObservableOnSubscribe<RequestBody> {
    override fun subscribe(it: ObservableEmitter<RequestBody>) {
        val requestJsonBean = JsonObject().apply {
            addProperty("phone", phone)
            addProperty("code", code)
            // The same constant goes out as cType in SendVerifyCodeRequestSource, so both requests
            // name the same captcha type.
            addProperty("captchaType", BusinessConstants.CAPTCHA_BIND)
        }
        NetworkUtil.addSignParameter(requestJsonBean)
        it.onNext(NetworkUtil.generateRequestBodyByJson(requestJsonBean.toString()))
    }
}
