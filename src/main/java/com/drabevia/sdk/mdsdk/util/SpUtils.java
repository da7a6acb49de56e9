/*
 * Static get and put helpers that open the named SharedPreferences file in private mode on each
 * call; getters return def when the key is absent.
 */
package com.drabevia.sdk.mdsdk.util;

import android.content.Context;

/**
 * Reads and writes one named SharedPreferences file.
 */
public class SpUtils {

    public static String getString(Context context, String spName, String key, String def) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getString(key, def);
    }

    public static int getInt(Context context, String spName, String key, int def) {
        return context.getSharedPreferences(spName, Context.MODE_PRIVATE).getInt(key, def);
    }

    public static void putString(Context context, String spName, String key, String value) {
        // apply() writes to disk in the background and returns at once; later reads in this
        // process see the new value straight away.
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String spName, String key, int value) {
        context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
