// Stand-in for the Umeng share SDK's DeviceConfigInternal: holds the application context.
package com.umeng.socialize.utils;

import android.content.Context;

public class DeviceConfigInternal {

    /** Set by UMConfigure.init and UMShareAPI.get. */
    public static Context context;
}
