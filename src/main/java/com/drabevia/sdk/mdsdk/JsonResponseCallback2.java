/*
 * Turns a raw JSON reply into calls on the wrapped callback. A code field of 1 becomes
 * onSuccess("1"). Any other code becomes onFailure with the msg text, including the -1 used when
 * code is absent. Unparsable JSON and both incoming failure kinds become onFailure(), and a null
 * body produces no call at all.
 */
package com.drabevia.sdk.mdsdk;

import org.json.JSONException;
import org.json.JSONObject;

class JsonResponseCallback2 implements CommonCallBack {
    final AdManager manager;
    final CommonCallBack callback;

    JsonResponseCallback2(AdManager adManager, CommonCallBack commonCallBack) {
        this.manager = adManager;
        this.callback = commonCallBack;
    }

    @Override
    public void onSuccess(String body) {
        if (body != null) {
            try {
                JSONObject json = new JSONObject(body);
                // For example, {"code":0,"msg":"full"} gives onFailure("full"), and {"msg":"x"}
                // reads code as -1 and gives onFailure("x").
                int code = json.optInt("code", -1);
                String msg = json.optString("msg");
                if (code == 1) {
                    if (this.callback != null) {
                        this.callback.onSuccess("" + code);
                        return;
                    }
                    return;
                }
                if (this.callback != null) {
                    this.callback.onFailure("" + msg);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (this.callback != null) {
                    this.callback.onFailure();
                }
            }
        }
    }

    @Override
    public void onFailure(String str) {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }

    @Override
    public void onFailure() {
        if (this.callback != null) {
            this.callback.onFailure();
        }
    }
}
