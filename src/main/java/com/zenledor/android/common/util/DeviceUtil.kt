/*
 * Returns the IMEI of the first SIM slot. It first tries a reflective call to
 * TelephonyManager.getImei(int), and if that yields an empty string it falls back to PhoneUtils.
 */
package com.zenledor.android.common.util

import android.content.Context
import android.telephony.TelephonyManager
import android.text.TextUtils
import com.blankj.utilcode.util.PhoneUtils
import com.zenledor.android.common.core.CommonApp

object DeviceUtil {

    fun getImei(): String {
        var imei = getIMEI(CommonApp.context, 0)
        if (TextUtils.isEmpty(imei)) {
            imei = PhoneUtils.getIMEI()
        }
        return imei
    }

    private fun getIMEI(context: Context, simIndex: Int): String {
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val method = tm.javaClass.getMethod("getImei", Int::class.java)
            return method.invoke(tm, simIndex) as String
        } catch (e: Exception) {
            return ""
        }
    }


}
