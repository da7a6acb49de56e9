/*
 * Converts between epoch times and "yyyy-MM-dd" strings in the default time zone and locale, and
 * counts the whole days until a date. covertTimeBetween relies on convertDateToTimestamp returning
 * epoch seconds. convertHighTaskDate passes its seconds back to convertCheckInDate, which expects
 * milliseconds.
 */
package com.zenledor.android.mm.business.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtil {
    fun convertCheckInDate(date: Long): String {
        var times: String = date.toString()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            times = sdf.format(Date(date))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return times
    }

    /**
     * Takes epoch seconds; multiplying by 1000 gives the milliseconds Date expects.
     */
    fun convertSecondDate(date: Long): String {
        var times: String = date.toString()
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            times = sdf.format(Date(date * 1000))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return times
    }

    fun covertTimeBetween(date: String): String {
        var between: String = "0"
        val currentTimeMillis = System.currentTimeMillis() / 1000
        val time: Long = convertDateToTimestamp(date)
        // A date at or before now gives "0". Otherwise whole days are floored, so a date 1.5 days
        // ahead gives "1".
        if ((time - currentTimeMillis) > 0) {
            val day = ((time - currentTimeMillis) / 86400).toString()
            between = day
        }
        return between
    }

    fun convertDateToTimestamp(time: String): Long {
        var times: String? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        try {
            // Keeps the first ten digits of the millisecond value, which equals the seconds only
            // when the millisecond value has 13 digits. If parsing fails, times stays null and the
            // !! below throws.
            times = sdf.parse(time).getTime().toString().substring(0, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return times!!.toLong()
    }

    fun convertHighTaskDate(time: String): String {
        var times: String? = null
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        try {
            val date: Date = sdf.parse(time)
            // Adds one day in seconds to the parsed time, so the result is the date of the
            // following day.
            times = ((date.time / 1000) + 24 * 60 * 60).toString().substring(0, 10)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // times is null only when parsing failed, and in that case the string "null" is returned.
        if (times == null) {
            return times.toString()
        }
        try {
            return convertCheckInDate(times.toLong() * 1000)
        } catch (e: Exception) {
            e.printStackTrace()
            return times
        }
    }
}
