package com.drabevia.sdk.mdsdk;

import android.text.TextUtils;

class ConfigCallback implements CommonCallBack {
    final AdManager manager;

    ConfigCallback(AdManager adManager) {
        this.manager = adManager;
    }

    @Override
    public void onSuccess(String str) {
        // An empty reply keeps the old config but still clears hasConfig.
        if (!TextUtils.isEmpty(str)) {
            this.manager.config = str;
        }
        this.manager.hasConfig = !TextUtils.isEmpty(str);
    }

    @Override
    public void onFailure(String str) {
    }

    @Override
    public void onFailure() {
        this.manager.hasConfig = false;
    }
}
