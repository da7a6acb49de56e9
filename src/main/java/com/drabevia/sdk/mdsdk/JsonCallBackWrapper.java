package com.drabevia.sdk.mdsdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a JSON response and reports success when its "code" is 1.
 */
class JsonCallBackWrapper implements CommonCallBack{

    final CommonCallBack callBack;
    final RequestHolder request;

    JsonCallBackWrapper(RequestHolder request, CommonCallBack callback) {
        this.request = request;
        this.callBack = callback;
    }



    @Override
    public void onSuccess(String value) {
        // A null response reaches neither callback.
        if (value != null) {
            try {
                JSONObject obj = new JSONObject(value);
                // A missing or non-numeric "code" becomes -1 and counts as failure.
                int code = obj.optInt("code", -1);
                String msg = obj.optString("msg");
                if (code == 1) {
                    if (callBack != null) {
                        // The wrapped callback receives "1", not the response body.
                        callBack.onSuccess("" + code);
                    }
                } else if (callBack != null) {
                    callBack.onFailure("" + msg);
                }
            } catch (JSONException jsonEx) {
                jsonEx.printStackTrace();
                if (callBack != null) {
                    callBack.onFailure();
                }
            }
        }
    }

    @Override
    public void onFailure(String value) {
        // The failure text is dropped; only the no-argument failure is forwarded.
        if (callBack != null) {
            callBack.onFailure();
        }
    }

    @Override
    public void onFailure() {
        if (callBack != null) {
            callBack.onFailure();
        }
    }

}
