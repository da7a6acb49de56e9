/*
 * One lottery prize; amount is in fen, and zero means no win.
 */
package com.zenledor.android.mm.business.mvp.model.bean

data class LotteryBox(
        val amount: Int = 0,     //单位：分，0为谢谢惠顾
        val subType: Int = 0    //0：现金；1：分享；2：签到翻倍；3：看广告
)
