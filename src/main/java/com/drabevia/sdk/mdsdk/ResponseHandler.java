/*
 * HttpCallback that maps an HTTP result onto a CommonCallBack: errors become onFailure(), response
 * code 1 becomes onSuccess("1"), and any other code passes the raw response text to
 * onFailure(msg).
 */
package com.drabevia.sdk.mdsdk;

class ResponseHandler extends HttpCallback {
    final AdManager manager;
    final CommonCallBack callback;

    ResponseHandler(AdManager manager, CommonCallBack back) {
        this.manager = manager;
        callback = back;
    }

    @Override
    public void onError(int resultCode, Exception e) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onResponse(Object result, PCResponse response) {
        int status = response.getCode();
        if (callback != null) {
            if (status == 1) {
                callback.onSuccess("1");
            } else {
                callback.onFailure(response.getResponse());
            }
        }
    }

    /**
     * Parsing yields null, and onResponse reads only the PCResponse code and text.
     */
    @Override
    public Object parseResponse(PCResponse response) {
        return null;
    }
}
