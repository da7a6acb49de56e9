// Stand-in for the ADMobGen ad SDK entry point: initSdk keeps the config.
package cn.admob.admobgensdk.common;

import android.content.Context;

import cn.admob.admobgensdk.entity.ADMobGenSdkConfig;

public final class ADMobGenSDK {
    private static final ADMobGenSDK sInstance = new ADMobGenSDK();

    private ADMobGenSdkConfig config;

    private ADMobGenSDK() {
    }

    public static ADMobGenSDK instance() {
        return sInstance;
    }

    public void initSdk(Context context, ADMobGenSdkConfig config) {
        this.config = config;
    }
}
