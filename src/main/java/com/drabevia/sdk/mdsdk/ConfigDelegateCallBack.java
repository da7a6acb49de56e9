/*
 * Config callback that stores a non-empty reply on the AdManager, sets configLoaded, and then
 * forwards the stored string to a wrapped callback.
 */
package com.drabevia.sdk.mdsdk;

import android.text.TextUtils;

class ConfigDelegateCallBack implements CommonCallBack {
    final AdManager manager;
    final CommonCallBack callback;

    ConfigDelegateCallBack(AdManager manager, CommonCallBack back) {
        this.manager = manager;
        callback = back;
    }

    @Override
    public void onSuccess(String json) {
        if (!TextUtils.isEmpty(json)) {
            manager.configJson = json;
        }

        manager.configLoaded = !TextUtils.isEmpty(json);
        // Forwards only when the reply was non-empty; neither failure form reaches the wrapped
        // callback.
        if (manager.configLoaded) {
            callback.onSuccess(manager.configJson);
        }
    }

    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onFailure() {
        manager.configLoaded = false;
    }
}
