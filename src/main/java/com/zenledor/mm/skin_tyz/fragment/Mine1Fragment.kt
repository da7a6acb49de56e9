/*
 * Profile screen that shows the user held in SkinConstants.userInfo, or a login prompt when there
 * is none. Tapping the header starts a WeChat login when no user exists. A successful login stores
 * the user in shared preferences and adds 20 coins to the shared balance. fillData redraws name,
 * avatar, reminder and balance on every resume and whenever the fragment becomes visible. Other
 * rows open feedback, customer service or the recharge center.
 */
package com.zenledor.mm.skin_tyz.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import com.blankj.utilcode.util.NetworkUtils
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.activity.CustomerServiceActivity
import com.zenledor.mm.skin_tyz.activity.FeedBackActivity
import com.zenledor.mm.skin_tyz.activity.RechargeCenterActivity
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.SkinUser
import kotlinx.android.synthetic.main.skin_fragment_mine1.*

@SuppressLint("MissingPermission")
class Mine1Fragment : BaseFragment() {
    override fun getLayoutID(): Int {
        return R.layout.skin_fragment_mine1
    }

    override fun initView() {

        // Checked once when the view is built; while offline the header is hidden, so login cannot
        // start.
        if (!NetworkUtils.isConnected()) {
            ll_head.visibility = View.GONE
        }

        ll_head.setOnClickListener {

            // Taps while a user exists do nothing; there is no logout path here.
            if (SkinConstants.userInfo == null) {

                // If the fragment is no longer attached to an activity, the tap is ignored.
                LoginTool.loginWithWeChat(activity ?: return@setOnClickListener, object : LoginCallBack() {
                    override fun complete(success: Boolean, authUser: AuthUserInfo) {
                        if (success) {
                            SkinConstants.userInfo = SkinUser().apply {
                                this.avatar = authUser.avatarUrl
                                this.name = authUser.nickName
                            }

                            ImageLoader.loadImage(authUser.avatarUrl, image_avatar)
                            tv_name.text = authUser.nickName

                            // Every successful login adds 20 to the in-memory balance, and the
                            // label is then redrawn.
                            SkinConstants.sCurrentUserCoinBalance += 20
                            fillCoinBalance()

                            // 保存到 SP
                            SharedPreUtil.putString("key_skin_user_obj", ObjectUtil.object2String(SkinConstants.userInfo))

                        } else {
                            ToastUtil.showToast(getString(R.string.login_failed))
                        }

                    // Here the reminder depends only on whether a user exists, whereas fillData
                    // also requires the Alipay channel.
                    tv_register_reminder.visibility = if (SkinConstants.userInfo == null) View.VISIBLE else View.GONE

                    }
                })
            }
        }

        tv_feedback.setOnClickListener {
            val intent = Intent(activity, FeedBackActivity::class.java)
            startActivity(intent)
        }

        tv_ask.setOnClickListener {
            val intent = Intent(activity, CustomerServiceActivity::class.java)
            startActivity(intent)
        }

        // The recharge entry appears only on the Alipay channel.
        tv_recharge_center.visibility = if (SkinConstants.isAliPayChannel()) View.VISIBLE else View.GONE
        tv_recharge_center.setOnClickListener {
            val intent = Intent(activity, RechargeCenterActivity::class.java)
            startActivity(intent)
        }

        tv_register_reminder.visibility = if (SkinConstants.userInfo == null) View.VISIBLE else View.GONE

    }

    @SuppressLint("SetTextI18n")
    fun fillCoinBalance() {
        tv_balance.text = "账户余额：${SkinConstants.sCurrentUserCoinBalance} 金币"
        // The balance line follows the same Alipay-channel rule as the recharge entry.
        tv_balance.visibility = if (SkinConstants.isAliPayChannel()) View.VISIBLE else View.GONE
    }

    override fun initData() {
    }

    override fun onResume() {
        super.onResume()
        fillData()
    }

    private fun fillData() {
        // apply returns the non-null user, so the fallback block runs only when no user is stored.
        // A missing avatar is passed as an empty string.
        SkinConstants.userInfo?.apply {
            tv_name.text = name
            ImageLoader.loadRoundImage(avatar ?: "", image_avatar, 70)
        } ?: kotlin.run {
            tv_name.text = getString(R.string.click_to_login)
            image_avatar.setImageResource(R.drawable.mine_portrait_icon)
        }

        // and is the non-short-circuit Boolean operator: the reminder shows only on the Alipay
        // channel with no logged-in user.
        tv_register_reminder.visibility = if ((SkinConstants.isAliPayChannel() and (SkinConstants.userInfo == null))) View.VISIBLE else View.GONE

        fillCoinBalance()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Refreshes when a host such as a pager makes this page visible, because onResume does not
        // run again on page switches.
        if (isVisibleToUser) {
            fillData()
        }
    }
}
