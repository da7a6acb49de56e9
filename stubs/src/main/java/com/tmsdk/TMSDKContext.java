// Stand-in for the Tencent TMSDK (com.tmsdk): keeps the context and configuration it is started with.
package com.tmsdk;

import android.content.Context;
import android.util.Log;

public class TMSDKContext {
    private static boolean logEnable;
    private static Context context;
    private static AbsTMSConfig config;

    public static void setTMSDKLogEnable(boolean enable) {
        logEnable = enable;
    }

    public static boolean init(Context ctx, AbsTMSConfig cfg) {
        context = ctx;
        config = cfg;
        if (logEnable) {
            Log.i("TMSDK", "init, server " + cfg.getServerAddress());
        }
        return true;
    }
}
