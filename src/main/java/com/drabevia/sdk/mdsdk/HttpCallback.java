package com.drabevia.sdk.mdsdk;

/**
 * A ResponseListener that first turns the response into an object with parseResponse, then hands
 * both to onResponse. Errors arrive with code -1.
 */
public abstract class HttpCallback implements ResponseListener {

    public abstract Object parseResponse(PCResponse response);

    public abstract void onResponse(Object result, PCResponse response);

    public abstract void onError(int code, Exception e);

    @Override
    public void onResponse(PCResponse pcResponse) {
        onResponse(parseResponse(pcResponse), pcResponse);
    }

    @Override
    public void onError(Exception e) {
        onError(-1, e);
    }
}
