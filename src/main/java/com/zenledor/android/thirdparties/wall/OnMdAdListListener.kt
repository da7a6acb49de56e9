/*
 * Receives MdSdkManager list results: a non-null AdData list, or a reason such as "onAdEmpty".
 */
package com.zenledor.android.thirdparties.wall

import com.drabevia.sdk.mdsdk.common.AdData

interface OnMdAdListListener {
    fun success(data: List<AdData>)
    fun failed(msg: String)
}
