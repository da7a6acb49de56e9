package com.zenledor.android.thirdparties.location

/**
 * Receives the result of LocationManager.createLocation: "province,city", or "" when locating failed.
 */
interface LocateSuccessListener {

    fun onSuccess(province: String)
}
