/*
 * Adapts a CommonCallBack to a ResponseListener. A non-null body becomes a PCResponse with an
 * empty header map and code 200, and is passed to onResponse. A null body and both failure forms
 * go to onError. When the listener is null, every outcome is dropped.
 */
package com.drabevia.sdk.mdsdk;

import java.util.HashMap;
import java.util.List;

/**
 * 请求回调适配器。
 * 成功且返回体不为空时，将返回体包装为 PCResponse 后回调 ResponseListener；
 * 返回体为空或请求失败时回调 ResponseListener.onError()。
 */
class ApiCallback implements CommonCallBack {

    private final AdListLoader delegate;
    private final ResponseListener listener;

    ApiCallback(AdListLoader delegate, ResponseListener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            // Code 200 is fixed here whatever the transport reported, and the header map is always
            // a fresh empty map.
            PCResponse pcResponse = new PCResponse(result, new HashMap<String, List<String>>(), 200);
            if (listener != null) {
                listener.onResponse(pcResponse);
            }
        } else {
            if (listener != null) {
                listener.onError(new Exception());
            }
        }
    }

    @Override
    public void onFailure() {
        if (listener != null) {
            listener.onError(new Exception());
        }
    }

    /**
     * Failures that carry a message notify the listener with that message.
     */
    @Override
    public void onFailure(String error) {
        if (listener != null) {
            listener.onError(new Exception(error));
        }
    }
}
