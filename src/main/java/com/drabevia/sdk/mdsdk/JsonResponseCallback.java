/*
 * Parses a success body as a JSON object and passes its msg and code to the ResponseListener as a
 * PCResponse with an empty header map. Parse errors and both failure forms go to onError. A null
 * body is ignored, so neither listener method is called; a null listener drops every outcome.
 */
package com.drabevia.sdk.mdsdk;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON 协议的请求回调适配器。
 * 接收 {@code CommonCallBack} 字符串成功回调，解析 JSON 中的 code 和 msg 字段，
 * 将其包装为 {@link PCResponse} 后回调 {@link ResponseListener}。
 */
class JsonResponseCallback implements CommonCallBack {

    private final AdManager manager;
    private final ResponseListener listener;

    JsonResponseCallback(AdManager manager, ResponseListener listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void onSuccess(String result) {
        if (result != null) {
            try {
                JSONObject json = new JSONObject(result);
                // A missing or non-numeric code becomes -1, so it stays distinct from any code the
                // server actually sent.
                int code = json.optInt("code", -1);
                // optString gives an empty string when msg is absent, so the response text is
                // never null.
                String msg = json.optString("msg");
                if (listener != null) {
                    PCResponse pcResponse = new PCResponse(msg + "", new HashMap<String, List<String>>(), code);
                    listener.onResponse(pcResponse);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (listener != null) {
                    listener.onError(new Exception());
                }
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
