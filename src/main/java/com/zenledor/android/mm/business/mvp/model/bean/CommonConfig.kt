/*
 * Groups the configuration sections, and every section is nullable except adsense, a non-null list
 * of ad configs, so readers must null-check the rest.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.thirdparties.ad.AdConfig

data class CommonConfig (
        val common: Common?,
        val market: Market?,
        val adsense: List<AdConfig>,
        val exchange: Exchange?,
        val one: One?,
        val timing: Timing?,
        val goldTime: GoldTime?,
        val version: VersionConfig?
)
