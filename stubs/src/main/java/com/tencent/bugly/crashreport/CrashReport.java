// Stand-in for the Bugly crash-report SDK's CrashReport: records the settings it is given.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    static boolean sDevelopmentDevice;
    static String sAppId;
    static boolean sDebug;
    static UserStrategy sStrategy;
    static String sUserId;

    public static class UserStrategy {

        String appChannel;

        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
            appChannel = channel;
        }
    }

    public static void setIsDevelopmentDevice(Context context, boolean development) {
        sDevelopmentDevice = development;
    }

    /**
     * Only stores the settings and logs the channel; unlike Bugly, no crashes are caught or
     * uploaded.
     */
    public static void initCrashReport(Context context, String appId, boolean debug, UserStrategy strategy) {
        sAppId = appId;
        sDebug = debug;
        sStrategy = strategy;
        Log.i("CrashReport", "init: channel " + (strategy == null ? null : strategy.appChannel));
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }
}
