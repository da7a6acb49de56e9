/*
 * Static helpers that read device and app facts from system services. Most turn a missing service,
 * a missing value or a thrown exception into a fixed fallback such as "", -1 or "none" instead of
 * null. The maker name picks a store package, and the stored "from" is read from static AdManager
 * state.
 */
package com.drabevia.sdk.mdsdk.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.drabevia.sdk.mdsdk.AdManager;

import java.util.Locale;

/**
 * Device facts sent with reports.
 */
public class ConfigUtils {

    /**
     * The IMEI where the system still gives it, else the ANDROID_ID, else "".
     */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // A SecurityException from a missing phone permission, or any other failure, drops to
            // the ANDROID_ID fallback.
            id = null;
        }
        // Also taken when the telephony call returned null or an empty string.
        if (TextUtils.isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    /**
     * The raw screen brightness setting, or -1 when it cannot be read.
     */
    public static int getScreenBrightness(Context context) {
        try {
            return Settings.System.getInt(context.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * "wifi", "mobile", "none" or the system's own type name.
     */
    @SuppressLint("MissingPermission")
    public static String getConnectionType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network and a network that is not connected both count as "none"; so does
            // any exception below.
            if (info == null || !info.isConnected()) {
                return "none";
            }
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                return "mobile";
            }
            // Other transports, such as ethernet, return the system's type name unchanged.
            return info.getTypeName();
        } catch (Exception e) {
            return "none";
        }
    }

    /**
     * The SIM operator code (MCC+MNC), "" without a SIM.
     */
    public static String getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A null TelephonyManager and a null operator both give "".
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static String getUserAgent(Context context) {
        // This is the JVM's default HTTP agent property, not a WebView user agent.
        String ua = System.getProperty("http.agent");
        return ua == null ? "" : ua;
    }

    public static String getVendor() {
        return Build.MANUFACTURER;
    }

    /**
     * The app store that ships with this maker's phones.
     */
    public static String getMarketPackageName(Context context) {
        // Lower-cased with Locale.ROOT so the match does not depend on the device locale; a null
        // maker becomes "" and falls through to the default.
        String vendor = getVendor() == null ? "" : getVendor().toLowerCase(Locale.ROOT);
        // Checks run in order and the first substring match wins, so a maker reported in upper
        // case still matches after lowering.
        if (vendor.contains("xiaomi") || vendor.contains("redmi")) {
            return "com.xiaomi.market";
        } else if (vendor.contains("huawei") || vendor.contains("honor")) {
            return "com.huawei.appmarket";
        } else if (vendor.contains("oppo") || vendor.contains("realme") || vendor.contains("oneplus")) {
            return "com.heytap.market";
        } else if (vendor.contains("vivo")) {
            return "com.bbk.appstore";
        } else if (vendor.contains("meizu")) {
            return "com.meizu.mstore";
        } else if (vendor.contains("samsung")) {
            return "com.sec.android.app.samsungapps";
        }
        // Any unmatched or unknown maker falls back to this one store package.
        return "com.tencent.android.qqdownloader";
    }

    /**
     * The "from" of the task started last, "" before any.
     */
    public static String getStoredFrom(Context context) {
        // Reads the static AdManager.currentFrom; null, before any task has set it, becomes "".
        return AdManager.currentFrom == null ? "" : AdManager.currentFrom;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }
}
