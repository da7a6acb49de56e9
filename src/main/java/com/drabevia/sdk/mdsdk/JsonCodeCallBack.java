/*
 * Adapter that parses a JSON reply and turns its code field into success or failure on the wrapped
 * callback, which may be null.
 */
package com.drabevia.sdk.mdsdk;

import org.json.JSONException;
import org.json.JSONObject;

class JsonCodeCallBack implements CommonCallBack {
    final AdManager manager;
    final CommonCallBack callback;

    JsonCodeCallBack(AdManager manager, CommonCallBack back) {
        this.manager = manager;
        callback = back;
    }

    @Override
    public void onSuccess(String json) {

        int code = -1;
        String msg = "";
        // A null reply calls nothing, so the wrapped callback is not notified at all.
        if (json != null) {
            try {
                JSONObject o = new JSONObject(json);
                code = o.optInt("code", -1);
                msg = o.optString("msg");

                // Only code 1 counts as success, and the callback gets the string "1" instead of
                // the body; any other code, including the -1 default for a missing field, passes
                // msg, e.g. {"code":0,"msg":"x"} gives onFailure("x").
                if (code == 1) {
                    if (callback != null) {
                        callback.onSuccess("" + code);
                    }
                } else if (callback != null) {
                    callback.onFailure("" + msg);
                }

            } catch (JSONException e) {
                e.printStackTrace();
                if (callback != null) {
                    callback.onFailure();
                }
            }
        }

    }

    /**
     * The message is dropped, so both failure forms reach the callback as the no-argument
     * onFailure.
     */
    @Override
    public void onFailure(String msg) {
        if (callback != null) {
            callback.onFailure();
        }
    }

    @Override
    public void onFailure() {
        if (callback != null) {
            callback.onFailure();
        }
    }
}
