package com.zenledor.android.mm.business.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.BatteryManager
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * 电量变化监听，记录当前是否在充电
 */
class ChargeReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if (intent != null && intent.action == Intent.ACTION_BATTERY_CHANGED) {
            // A full battery still on the charger counts as charging.
            val status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1)
            BusinessConstants.isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                    status == BatteryManager.BATTERY_STATUS_FULL
        }
    }
}
