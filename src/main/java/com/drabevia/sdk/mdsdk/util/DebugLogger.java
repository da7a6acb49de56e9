/*
 * Thin wrappers over android.util.Log that check AdManager.logEnabled on every call; the "" + msg
 * concatenation turns a null message into the text "null" instead of passing null to Log.
 */
package com.drabevia.sdk.mdsdk.util;

import android.util.Log;

import com.drabevia.sdk.mdsdk.AdManager;

/**
 * Logcat output, written only while AdManager.enableLog(true) is in effect.
 */
public class DebugLogger {

    public static void verbose(String tag, String msg) {
        if (AdManager.logEnabled) Log.v(tag, "" + msg);
    }

    public static void debug(String tag, String msg) {
        if (AdManager.logEnabled) Log.d(tag, "" + msg);
    }

    /**
     * Logs at the same level as debug.
     */
    public static void log(String tag, String msg) {
        if (AdManager.logEnabled) Log.d(tag, "" + msg);
    }

    public static void info(String tag, String msg) {
        if (AdManager.logEnabled) Log.i(tag, "" + msg);
    }

    public static void warn(String tag, String msg) {
        if (AdManager.logEnabled) Log.w(tag, "" + msg);
    }
}
