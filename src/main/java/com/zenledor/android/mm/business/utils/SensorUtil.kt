package com.zenledor.android.mm.business.utils

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.mm.business.core.BusinessConstants

/**
 * 陀螺仪监听，记录手机角度
 */
object SensorUtil {

    // Sensor timestamps are in nanoseconds.
    private const val NS2S = 1.0f / 1000000000.0f

    private val mSensorManager: SensorManager by lazy {
        CommonApp.context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    }

    private var mRegistered = false
    private var mLastTimestamp = 0L
    private var mAngle = 0f

    private val mListener = object : SensorEventListener {
        override fun onSensorChanged(event: SensorEvent?) {
            event ?: return
            // The angular speed around the z axis (rad/s) is summed over time into degrees, so
            // the angle is how far the phone has turned since register.
            if (mLastTimestamp != 0L) {
                val dt = (event.timestamp - mLastTimestamp) * NS2S
                mAngle += Math.toDegrees((event.values[2] * dt).toDouble()).toFloat()
                BusinessConstants.sDeviceRotationAngle = (mAngle % 360).toInt()
            }
            mLastTimestamp = event.timestamp
        }

        override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        }
    }

    /**
     * Does nothing when already registered or when the phone has no gyroscope.
     */
    fun register() {
        if (mRegistered) {
            return
        }
        val sensor = mSensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) ?: return
        mRegistered = mSensorManager.registerListener(mListener, sensor, SensorManager.SENSOR_DELAY_NORMAL)
    }

    /**
     * Safe to call when not registered. The last angle stays in BusinessConstants.
     */
    fun unregister() {
        if (!mRegistered) {
            return
        }
        mSensorManager.unregisterListener(mListener)
        mRegistered = false
        mLastTimestamp = 0L
    }
}
