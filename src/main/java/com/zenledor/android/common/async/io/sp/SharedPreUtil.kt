/*
 * Wraps one private SharedPreferences file, named by SharePreConstants, with typed put and get
 * helpers. Every call looks the file up again through CommonApp.context, so CommonApp.initCommon
 * must run before any of them. Writes go through apply, which commits asynchronously. Reads return
 * the caller's default, or a zero-like value, when the key is absent.
 */
package com.zenledor.android.common.async.io.sp

import android.content.Context
import android.content.SharedPreferences
import com.zenledor.android.common.core.CommonApp

object SharedPreUtil {

    /**
     * This throws if CommonApp has not been initialised, because reading its context touches a
     * lateinit property.
     */
    private fun getInstance(): SharedPreferences =
            CommonApp.context.getSharedPreferences(SharePreConstants.BUSINESS_FILE_NAME, Context.MODE_PRIVATE)

    fun clearAll() {
        getInstance().edit().clear().apply()
    }

    /**
     * The default values let a key be stored with its zero value; for example, putInt("k") stores
     * 0.
     */
    fun putString(key: String, value: String = "") {
        getInstance().edit().putString(key, value).apply()
    }

    fun putInt(key: String, value: Int = 0) {
        getInstance().edit().putInt(key, value).apply()
    }

    fun putLong(key: String, value: Long = 0L) {
        getInstance().edit().putLong(key, value).apply()
    }

    fun putBoolean(key: String, value: Boolean = false) {
        getInstance().edit().putBoolean(key, value).apply()
    }

    fun putStringSet(key: String, value: Set<String>) {
        getInstance().edit().putStringSet(key, value).apply()
    }

    fun putFloat(key: String, value: Float = 0f) {
        getInstance().edit().putFloat(key, value).apply()
    }

    fun getFloat(key: String, defaultValue: Float): Float {
        return getInstance().getFloat(key, defaultValue)
    }

    fun getStringSet(key: String): MutableSet<String> {
        // The platform return type is nullable, so the fallback below keeps the result non-null.
        getInstance().getStringSet(key, LinkedHashSet())?.let { return it }
        return LinkedHashSet()
    }

    fun getString(key: String): String = getString(key, "")

    fun getString(key: String, defaultValue: String): String {
        // getString is nullable in the platform signature, so the fallback keeps the returned
        // value non-null.
        getInstance().getString(key, defaultValue)?.let { return it }
        return defaultValue
    }

    fun getInt(key: String): Int = getInt(key, 0)

    fun getInt(key: String, defaultValue: Int): Int {
        return getInstance().getInt(key, defaultValue)
    }

    fun getLong(key: String): Long = getLong(key, 0L)

    fun getLong(key: String, defaultValue: Long): Long {
        return getInstance().getLong(key, defaultValue)
    }

    fun getBoolean(key: String): Boolean = getBoolean(key, false)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean {
        return getInstance().getBoolean(key, defaultValue)
    }

}
