/*
 * Formats a number to two decimals and turns a past time into a Chinese "minutes, hours, days or
 * months ago" label. Both time formatters share the MINUTE, HOUR and ONE_DAY constants and use the
 * same bucket logic. They differ in input: one takes a "yyyy-MM-dd HH:mm:ss" string, the other
 * epoch milliseconds. They also differ in what they return for a future time.
 */
package com.zenledor.android.mm.business.utils

import com.zenledor.android.common.util.LogUtil
import java.math.BigDecimal
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object ConvertUtil {

    fun keepTwoSmallPoint(data: Double): String {
        // Rounds half-up to three places first, and then DecimalFormat rounds to two places using
        // its default HALF_EVEN mode. For example, 3.14159 becomes 3.142, which formats as "3.14",
        // and 2.0 formats as "2.00".
        val bigDecimal = BigDecimal(data).setScale(3, BigDecimal.ROUND_HALF_UP).toDouble()
        val decimalFormat = DecimalFormat("0.00")
        return decimalFormat.format(bigDecimal)
    }

    const val ONE_DAY = 24 * 60 * 60 * 1000L

    fun formatBDNewsTime(srcTime: String): String {
        var news = srcTime
        try {
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            val date = sdf.parse(srcTime)

            val curTime = System.currentTimeMillis()
            val curDate = Date(curTime)
            val deltaTime = curDate.time - date.time
            // A future time returns srcTime unchanged. A parse failure goes to the catch and also
            // returns srcTime.
            if (deltaTime < 0) {
                return srcTime
            }
            // Each bucket floors to whole units and shows at least 1. For example, 90 s ago gives
            // 1分钟前, and 36 h ago gives 1天前 because 129,600,000 / 86,400,000 = 1.
            if (deltaTime < HOUR) {
                val minute = (deltaTime / MINUTE).toInt()
                news = "${if (minute >= 1) minute else 1}分钟前"
            } else if (deltaTime < ONE_DAY) {
                val hour = (deltaTime / HOUR).toInt()
                news = "${if (hour >= 1) hour else 1}小时前"
            } else if (deltaTime < ONE_MONTH) {
                val day = (deltaTime / ONE_DAY).toInt()
                news = "${if (day >= 1) day else 1}天前"
            } else {
                // Months are counted in 30-day blocks, so 65 days ago gives 2月前.
                val month = (deltaTime / ONE_DAY / 30).toInt()
                news = "${if (month >= 1) month else 1}月前"
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return news
    }

    /**
     * These are compile-time constants, so declaring them after formatBDNewsTime does not affect
     * that function.
     */
    private const val MINUTE = 60 * 1000L
    private const val HOUR = 60 * MINUTE
    private const val ONE_MONTH = 30 * 24 * 60 * 60 * 1000L

    fun formatNewsTime(srcTime: Long): String {
        var news = srcTime.toString()
        try {
            val curTime = System.currentTimeMillis()
            val curDate = Date(curTime)
            val deltaTime = curDate.time - srcTime
            // Unlike formatBDNewsTime, a future time returns 刚刚 instead of the input.
            if (deltaTime < 0) {
                return "刚刚"
            }
            if (deltaTime < HOUR) {
                val minute = (deltaTime / MINUTE).toInt()
                news = "${if (minute >= 1) minute else 1}分钟前"
            } else if (deltaTime < ONE_DAY) {
                val hour = (deltaTime / HOUR).toInt()
                news = "${if (hour >= 1) hour else 1}小时前"
            } else if (deltaTime < 30L * ONE_DAY) {
                val day = (deltaTime / ONE_DAY).toInt()
                news = "${if (day >= 1) day else 1}天前"
            } else {
                val month = (deltaTime / ONE_DAY / 30).toInt()
                news = "${if (month >= 1) month else 1}月前"
            }
        } catch (e: Exception) {
            LogUtil.e(e)
        }
        return news
    }
}
