/*
 * The free draw count plus the prize list, which has no default.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class LotteryInfo(
        val times: Int = 0,     //免费抽奖次数
        val bonus: List<LotteryBox>
)
