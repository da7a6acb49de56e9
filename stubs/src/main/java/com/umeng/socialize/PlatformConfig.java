// Stand-in for the Umeng share SDK's PlatformConfig: records the WeChat app id and secret.
package com.umeng.socialize;

public class PlatformConfig {

    static String sWeixinAppId;
    static String sWeixinAppSecret;

    public static void setWeixin(String appId, String appSecret) {
        sWeixinAppId = appId;
        sWeixinAppSecret = appSecret;
    }
}
