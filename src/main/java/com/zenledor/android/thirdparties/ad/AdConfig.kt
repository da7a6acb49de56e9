/*
 * Describes one ad placement entry by ratio, weight, location code, brand code and ad ID, and
 * picks one entry from a list at random in proportion to each entry's ratio. The companion's
 * integer constants name brand and location codes, and weight plays no part in the selection. When
 * no entry can be picked, one shared default instance is returned.
 */
package com.zenledor.android.thirdparties.ad

import java.util.Random

data class AdConfig(
    val ratio: Int = 0,//比例
    val weight: Int = 0,//权重
    val location: Int = 0,//广告位置
    val brand: Int = 0,//品牌
    var adid: String = "",//广告ID
) {
    companion object {
        /**
         * 广告品牌
         */
        const val BRAND_CSJ: Int = 1//穿山甲
        const val BRAND_GDT: Int = 2//广点通
        const val BRAND_DM: Int = 3
        const val BRAND_TUIA: Int = 4//TuiA
        const val BRAND_MD: Int = 5
        const val BRAND_ADMOB: Int = 6//admob
        /**
         * 广告位置
         */
        const val LOCATION_SPLASH: Int = 1//启动广告
        const val LOCATION_FEED_GGL: Int = 12//刮刮乐广告流
        const val LOCATION_FEED_IDIOM: Int = 18//成语广告流
        const val LOCATION_FEED_NEWS: Int = 2//新闻广告流
        const val LOCATION_FEED_LOTTERY_BOTTOM: Int = 4//乐透底部广告流
        const val LOCATION_FEED_LOTTERY_REWARD: Int = 5//乐透奖励广告流
        const val LOCATION_FEED_LOTTERY_VIDEO: Int = 6//乐透视频广告流
        const val LOCATION_INTERACTION_HOME: Int = 3//首页插屏
        const val LOCATION_INTERACTION_LOTTERY: Int = 7//乐透插屏
        const val LOCATION_HOME_FRAME: Int = 8//首页边框
        const val LOCATION_RED_PACKET_HALL: Int = 9//红包大厅
        const val LOCATION_HOME_CORNER: Int = 10//首页边角
        const val LOCATION_PACKET_REWARD: Int = 11//红包奖励
        const val LOCATION_GGL_REWARD: Int = 13//刮刮乐奖励
        const val LOCATION_FEED_NEWS_TOP: Int = 14//新闻广告流顶
        const val LOCATION_FEED_NEWS_BOTTOM: Int = 15//新闻广告流底
        const val LOCATION_FEED_NEWS_RECOMMAND: Int = 16//新闻广告流推荐
        const val LOCATION_IDIOM_REWARD: Int = 17//成语奖励
        const val LOCATION_SIGN_REWARD: Int = 19//签到奖励
        const val LOCATION_NEWER_REWARD: Int = 20//新手奖励

        /**
         * Default with zero ratio and an empty adid, and every fallback return hands out this same
         * instance.
         */
        private val sEmptyAdConfig = AdConfig()

        /**
         * 按比例随机获取当前条加载的广告配置
         */
        fun getThisLoadAdConfig(configList: List<AdConfig>): AdConfig {
            var totalRatio = 0
            configList.forEach {
                totalRatio += it.ratio
            }
            // Skips the draw for an empty list or a zero ratio total, because Random.nextInt
            // throws for a bound of zero or less.
            if (totalRatio > 0) {
                val randomRatio = Random().nextInt(totalRatio)
                var temp = randomRatio
                // Subtracts ratios in list order until the remainder turns negative, so each entry
                // wins with probability ratio/total; with ratios 1 and 3, draw 0 picks the first
                // entry and draws 1 to 3 pick the second.
                for (adConfig in configList) {
                    temp -= adConfig.ratio
                    if (temp < 0) {
                        return adConfig
                    }
                }
            }
            return sEmptyAdConfig
        }
    }
}
