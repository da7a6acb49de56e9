/*
 * Stores the config reply on AdManager: a non-empty body replaces configJson and sets
 * configLoaded, and onFailure() clears the flag. onFailure(String) leaves both fields untouched.
 */
package com.drabevia.sdk.mdsdk;

import android.text.TextUtils;

class ConfigCallback implements CommonCallBack {
    final AdManager manager;

    ConfigCallback(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void onSuccess(String str) {
        // An empty reply keeps the old config but still clears configLoaded.
        if (!TextUtils.isEmpty(str)) {
            this.manager.configJson = str;
        }
        this.manager.configLoaded = !TextUtils.isEmpty(str);
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onFailure() {
        this.manager.configLoaded = false;
    }
}
