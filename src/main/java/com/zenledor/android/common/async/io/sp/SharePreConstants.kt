/*
 * Holds the shared-preferences file name and the key strings used with that file.
 */
package com.zenledor.android.common.async.io.sp

object SharePreConstants {
    const val BUSINESS_FILE_NAME = "tyz_pref"

    const val KEY_QR_CODE_SAVE_TIME = "qr_code_save_time"
    const val KEY_APP_CHANNEL = "app_channel"
    const val LAST_LOCATION = "location"
}
