/*
 * Serializable account profile. saveUserInfo copies its string identity and payout fields into
 * shared preferences and publishes the invite code through a static field.
 */
package com.zenledor.android.mm.business.mvp.model.bean

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.core.BusinessConstants

import java.io.Serializable

data class User(
        val nickname: String = "",
        val phone: String = "",
        val inviteCode: String = "",
        val balance: Double = 0.0,
        val masterIncome: Float = 0.0f,
        val gold: Int = 0,
        val masterGold: Int = 0,
        val registrationId: String = "",
        val alipayAccount: String = "",
        val alipayName: String = "",
        val avatar: String = "",
        val openid: String = "",
        var crosswordBalance : Int = 0
) : Serializable {

	/**
	 * Writes seven string fields under fixed keys that differ from the property names, e.g.
	 * inviteCode goes under invitation_code. Balance, income, gold and crossword counts are not
	 * written here.
	 */
	fun saveUserInfo() {
		SharedPreUtil.putString("phone", phone)
		SharedPreUtil.putString("alipay_name", alipayName)
		SharedPreUtil.putString("alipay_account", alipayAccount)
		SharedPreUtil.putString("avatar", avatar)
		SharedPreUtil.putString("nick_name", nickname)
		SharedPreUtil.putString("invitation_code", inviteCode)
		SharedPreUtil.putString("open_id", openid)
		// Also keeps the invite code in a static field, alongside the preferences copy.
		BusinessConstants.sCurrentUserInvitationCode = inviteCode
	}
}
