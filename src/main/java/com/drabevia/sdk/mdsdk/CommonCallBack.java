package com.drabevia.sdk.mdsdk;

/**
 * Result of one request. onFailure(String) carries the server's message, onFailure() a transport
 * or parse failure.
 */
public interface CommonCallBack {
    void onSuccess(String result);

    void onFailure(String msg);

    void onFailure();
}
