/*
 * Startup entry point: init sets up only the csj SDK, and setupAdConfigs passes configs to
 * AdLoader.
 */
package com.zenledor.android.thirdparties.ad.manager

import com.zenledor.android.thirdparties.ad.AdConfig
import com.zenledor.android.thirdparties.ad.loader.AdLoader

object AdManager {

    fun init() {
        CsjAdManager.init()
    }

    fun setupAdConfigs(adsense: List<AdConfig>) {
        AdLoader.setupAdConfigs(adsense)
    }
}
