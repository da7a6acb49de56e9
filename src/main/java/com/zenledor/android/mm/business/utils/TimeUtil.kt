/*
 * Runs a one-second countdown on the main thread and exposes it as an "m:ss" string, or as a fixed
 * label when no countdown is running. getTimeString starts it through openTime. isTime stops a
 * second countdown from starting. startTime decrements timeCount and re-posts itself until it
 * reaches zero. It then resets timeCount and clears isTime, so the next getTimeString starts a new
 * countdown.
 */
package com.zenledor.android.mm.business.utils

import android.os.Handler
import android.os.Looper
import com.zenledor.android.mm.business.core.BusinessConstants
import com.zenledor.android.mm.business.mvp.model.bean.GoldTime
import com.zenledor.android.mm.business.mvp.model.bean.Timing

object TimeUtil {

    /**
     * Both values are read once, when the object is first used, so config that arrives later is
     * never seen; if either is null, openTime does nothing.
     */
    private val goldTime: GoldTime? = BusinessConstants.config?.goldTime
    private val timing: Timing? = BusinessConstants.config?.timing
    private var timeString: String = ""
    private var isTime = false
    private var timeCount: Int = 0
    /**
     * Bound to the main looper, so every tick and every write to timeString happens on the main
     * thread.
     */
    private val mHandler by lazy {
        Handler(Looper.getMainLooper())
    }

    fun openTime() {
        if (isTime) {
            return
        }
        isTime = true
        if (goldTime != null && timing != null) {
            // For example, 300 - 60 = 240 starts the count at once; only goldTime.interval 0 gives
            // 300, where isReceive decides.
            timeCount = timing.interval - goldTime.interval
            if (timeCount != timing.interval) {
                startTime()
            } else {
                //获取开关
                if (BusinessConstants.isReceive()) {
                    startTime()
                } else {
                    timeString = "领取"
                    // Clearing the flag makes the next getTimeString call openTime again.
                    isTime = false
                }
            }
        }
    }

    /**
     * 获取时间
     */
    fun getTimeString(): String {
        if (!isTime) {
            openTime()
        }
        return timeString
    }

    private fun startTime() {
        // Tracing 240: it drops to 239 now, and one second later the nested call makes it 238 and
        // shows "3:58".
        timeCount--
        mHandler?.postDelayed({
            if (timeCount > 0) {
                startTime()
                // For example, 125 seconds left gives 125 % 3600 / 60 = 2 and 125 % 60 = 5, so the
                // text is "2:05".
                timeString = "${timeCount % 3600 / 60}:${(timeCount % 60).toString().padStart(2, '0')}"
            } else {
                timeString = "领取"
                isTime = false
                // Not null here, because startTime only runs after openTime has checked timing.
                timeCount = timing!!.interval
            }
        }, 1000)

    }

}
