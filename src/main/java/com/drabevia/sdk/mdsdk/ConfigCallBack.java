/*
 * Callback that stores a fetched configuration string on the AdManager and records whether loading
 * succeeded.
 */
package com.drabevia.sdk.mdsdk;

import android.text.TextUtils;

class ConfigCallBack implements CommonCallBack {
    final AdManager manager;

    ConfigCallBack(AdManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSuccess(String json) {
        if (!TextUtils.isEmpty(json)) {
            manager.configJson = json;
        }

        // A null or empty reply marks config as not loaded but leaves any earlier configJson in
        // place.
        manager.configLoaded = !TextUtils.isEmpty(json);
    }


    @Override
    public void onFailure(String msg) {

    }

    @Override
    public void onFailure() {
        manager.configLoaded = false;
    }
}
