/*
 * Turns the authorized user info into a WeChatInfo bean, serializes it with Gson, and reparses it
 * as an org.json JSONObject, then signs it through NetworkUtil and emits the request body.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.google.gson.Gson
import com.zenledor.android.common.net.NetworkUtil
import com.zenledor.android.mm.business.mvp.model.bean.WeChatInfo
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import okhttp3.RequestBody
import org.json.JSONObject

internal class BindWeChatRequestSource(private val userInfo: AuthUserInfo) : ObservableOnSubscribe<RequestBody> {
    override fun subscribe(it: ObservableEmitter<RequestBody>) {
        val json = WeChatInfo(userInfo)
        // The request's field names come from how Gson serializes WeChatInfo, not from keys
        // written here as in the other sources.
        val requestJsonBean = JSONObject(Gson().toJson(json))
        NetworkUtil.addSignParameter(requestJsonBean)
        it.onNext(NetworkUtil.generateRequestBodyByJson(requestJsonBean.toString()))
    }
}
