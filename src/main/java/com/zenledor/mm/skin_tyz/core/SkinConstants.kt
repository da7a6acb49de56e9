/*
 * Holds app-wide settings: a persisted coin balance, an in-memory user, and checks on the build
 * channel.
 */
package com.zenledor.mm.skin_tyz.core

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.core.CommonApp
import com.zenledor.mm.skin_tyz.entities.SkinUser

/**
 * Keep all common constants here.
 */
object SkinConstants {
    private  const val  KEY_SKIN_COIN_BALANCE = "key_skin_coin_balance"

    /**
     * Uncached: each read and write goes to SharedPreUtil, and reads give 0 when nothing is
     * stored.
     */
    var  sCurrentUserCoinBalance: Int
    get() = SharedPreUtil.getInt(KEY_SKIN_COIN_BALANCE,0)
    set(userCoinBalance) {
            SharedPreUtil.putInt(KEY_SKIN_COIN_BALANCE,userCoinBalance)
        }

    var userInfo: SkinUser? = null
    const  val KEY_SKIN_USER_OBJ = "key_skin_user_obj"

    private val sShowNewsChannels = listOf("yyb", "vivo")
    /**
     * Computed once when the object initializes, so later channel changes are not seen.
     */
    val sShowNews = sShowNewsChannels.contains(CommonApp.channel)


    fun isAliPayChannel(): Boolean {
        return "alipay".equals(CommonApp.channel, ignoreCase = false)
    }
}
