// Stand-in for the Umeng share SDK's UMShareAPI: WeChat sign-in answers at once with a profile made
// from this device (an openid derived from its ANDROID_ID and the WeChat app id), sign-out completes.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfigInternal;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class UMShareAPI {

    private static final String TAG = "UMShareAPI";
    private static final int ACTION_DELETE = 1;
    private static final int ACTION_GET_PROFILE = 2;
    private static final long TOKEN_LIFETIME_MS = 2 * 60 * 60 * 1000L;

    private static UMShareAPI sInstance;

    private final Context mContext;

    private UMShareAPI(Context context) {
        mContext = context;
    }

    public static synchronized UMShareAPI get(Context context) {
        if (sInstance == null) {
            sInstance = new UMShareAPI(context.getApplicationContext());
            DeviceConfigInternal.context = sInstance.mContext;
        }
        return sInstance;
    }

    /**
     * The activity is ignored and onComplete runs before this returns, unlike the Umeng SDK, which
     * opens WeChat from the activity and calls back after the user answers.
     */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        String device = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (device == null || device.isEmpty()) {
            device = Build.FINGERPRINT;
        }
        String unionId = hex(UUID.nameUUIDFromBytes(device.getBytes()));
        String openId = hex(UUID.nameUUIDFromBytes((PlatformConfig.sWeixinAppId + ":" + device).getBytes()));
        String name = "微信用户" + openId.substring(0, 6);
        Locale locale = Locale.getDefault();

        Map<String, String> data = new HashMap<>();
        data.put("openid", openId);
        data.put("unionid", unionId);
        data.put("uid", unionId);
        data.put("name", name);
        data.put("screen_name", name);
        data.put("gender", "");
        data.put("iconurl", "");
        data.put("profile_image_url", "");
        data.put("province", "");
        data.put("city", "");
        data.put("country", locale.getCountry());
        data.put("language", locale.toString());
        data.put("accessToken", hex(UUID.randomUUID()));
        data.put("refreshToken", hex(UUID.randomUUID()));
        data.put("expiration", String.valueOf(System.currentTimeMillis() + TOKEN_LIFETIME_MS));
        Log.i(TAG, "getPlatformInfo " + platform + ": " + openId);
        listener.onComplete(platform, ACTION_GET_PROFILE, data);
    }

    /**
     * Nothing is revoked here; the Umeng SDK clears the stored WeChat authorization.
     */
    public void deleteOauth(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        listener.onStart(platform);
        Log.i(TAG, "deleteOauth " + platform);
        listener.onComplete(platform, ACTION_DELETE, new HashMap<String, String>());
    }

    private static String hex(UUID uuid) {
        return uuid.toString().replace("-", "");
    }
}
