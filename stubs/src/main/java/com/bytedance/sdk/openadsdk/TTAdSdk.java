// Stand-in for the Bytedance CSJ (Pangle) ad SDK entry point: init keeps the config, getAdManager hands out the one manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public final class TTAdSdk {
    private static final TTAdManager sManager = new TTAdManager();
    private static TTAdConfig sConfig;

    private TTAdSdk() {
    }

    public static TTAdManager init(Context context, TTAdConfig config) {
        sConfig = config;
        return sManager;
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
