/*
 * On subscription, builds a JSON body with the phone number and the bind captcha type, signs it
 * through NetworkUtil, and emits it as the request body that SendVerifyCodeApiCall posts.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.JsonObject
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.core.BusinessConstants
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.RequestBody

internal class SendVerifyCodeRequestSource(private val phone: String) : ObservableOnSubscribe<RequestBody> {
    override fun subscribe(it: ObservableEmitter<RequestBody>) {
        val requestJsonBean = JsonObject().apply {
            addProperty("phone", phone)
            // The key here is cType, while BindPhoneRequestSource sends the same constant under
            // captchaType.
            addProperty("cType", BusinessConstants.CAPTCHA_BIND)
        }
        NetworkUtil.addSignParameter(requestJsonBean)
        it.onNext(NetworkUtil.generateRequestBodyByJson(requestJsonBean.toString()))
    }
}
