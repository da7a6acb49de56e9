// Stand-in for the Umeng common SDK's UMConfigure: records the settings it is given.
package com.umeng.commonsdk;

import android.content.Context;
import android.util.Log;

import com.umeng.socialize.utils.DeviceConfigInternal;

public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    static String sAppKey;
    static String sChannel;
    static int sDeviceType;
    static boolean sLogEnabled;

    /**
     * pushSecret is ignored here; the Umeng SDK uses it for its push service.
     */
    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
        sAppKey = appKey;
        sChannel = channel;
        sDeviceType = deviceType;
        DeviceConfigInternal.context = context.getApplicationContext();
        Log.i("UMConfigure", "init: channel " + channel + ", device type " + deviceType);
    }

    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }
}
