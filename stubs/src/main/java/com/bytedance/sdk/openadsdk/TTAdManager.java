// Stand-in for the Bytedance CSJ ad SDK's manager: version, permission request and ad loaders.
package com.bytedance.sdk.openadsdk;

import android.content.Context;

public class TTAdManager {

    public String getSdkVersion() {
        return "1.0.0-stub";
    }

    /** Nothing to ask for: the stand-in needs no runtime permission. */
    public void requestPermissionIfNecessary(Context context) {
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(context);
    }
}
