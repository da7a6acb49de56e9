/*
 * Maps a signed request body to the sendVerifyCode API observable;
 * WithdrawCenterPresenter.sendVerifyCode uses it as the flatMap step after
 * SendVerifyCodeRequestSource.
 */
package com.zenledor.android.mm.business.mvp.presenter

import com.zenledor.android.common.net.BaseResponse
import com.zenledor.android.mm.business.net.api.Api
import io.reactivex.Observable
import io.reactivex.functions.Function
import okhttp3.RequestBody

internal object SendVerifyCodeApiCall : Function<RequestBody, Observable<BaseResponse<Any>>> {
    override fun apply(it: RequestBody): Observable<BaseResponse<Any>> {
        return Api.apiService.sendVerifyCode(it)
    }
}
