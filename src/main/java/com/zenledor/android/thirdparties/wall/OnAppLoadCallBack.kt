/*
 * Callback pair for app loading: an AppSummaryObjectList on success, otherwise a message.
 */
package com.zenledor.android.thirdparties.wall

import fdg.ewa.wda.os.df.AppSummaryObjectList

interface OnAppLoadCallBack {
    fun success(data: AppSummaryObjectList)
    fun failed(msg: String)
}
