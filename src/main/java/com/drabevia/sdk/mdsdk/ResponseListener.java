package com.drabevia.sdk.mdsdk;

/**
 * 请求响应回调接口。
 */
public interface ResponseListener {

    /**
     * 收到响应。
     */
    void onResponse(PCResponse pcResponse);

    /**
     * 请求或解析失败。
     */
    void onError(Exception e);
}
