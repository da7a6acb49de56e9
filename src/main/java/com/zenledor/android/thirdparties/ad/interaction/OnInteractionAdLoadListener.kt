/*
 * Callback for an interstitial ad load that receives the loaded ads, an error message or a close
 * notice.
 */
package com.zenledor.android.thirdparties.ad.interaction

interface OnInteractionAdLoadListener {
    fun success(ads: List<InteractionAdEntity>)
    fun error(msg: String)
    fun close()
}
