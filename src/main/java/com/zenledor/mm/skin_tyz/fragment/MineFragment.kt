/*
 * Builds the "mine" tab: a header that signs in with WeChat, a name and avatar row, and entries
 * that open the resume, record, history and settings screens. A successful login replaces the
 * shared SkinConstants.userInfo and saves it, serialised, under "key_skin_user_obj". onResume
 * reads that same field to redraw the header, so a user set while another screen was in front
 * appears on return. Resume, record and settings open only while offline or once signed in, and
 * history always opens.
 */
package com.zenledor.mm.skin_tyz.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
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
import com.zenledor.mm.skin_tyz.activity.SkinRecordActivity
import com.zenledor.mm.skin_tyz.activity.SkinResumeActivity
import com.zenledor.mm.skin_tyz.activity.SkinSettingActivity
import com.zenledor.mm.skin_tyz.core.SkinConstants
import com.zenledor.mm.skin_tyz.entities.SkinUser

@SuppressLint("MissingPermission")
class MineFragment : BaseFragment() {

    override fun getLayoutID(): Int {
        return R.layout.skin_fragment_mine
    }

    /**
     * requireView() force-unwraps view, so this must run only after the layout is inflated.
     */
    override fun initView() {
        if (!NetworkUtils.isConnected()) {
            // Connectivity is checked only here, so a header hidden at setup stays hidden if the
            // network comes back later.
            requireView().findViewById<LinearLayout>(R.id.ll_head).visibility = View.GONE
        }
        requireView().findViewById<LinearLayout>(R.id.ll_head).setOnClickListener {
            // The click does nothing when the fragment has no host activity, because
            // loginWithWeChat is given that activity.
            if (null != activity) {
                val loginCallBack = object : LoginCallBack() {
                    override fun complete(result: Boolean, authUserInfo: AuthUserInfo) {
                        // On failure only a toast is shown and any existing user is kept.
                        if (result) {
                            // A new SkinUser replaces any previous one, so only the avatar and
                            // name from the login result are carried over.
                            SkinConstants.userInfo = SkinUser()
                            SkinConstants.userInfo?.avatar = authUserInfo.avatarUrl
                            SkinConstants.userInfo?.name = authUserInfo.nickName
                            val avatar = authUserInfo.avatarUrl
                            val name = authUserInfo.nickName
                            requireView().findViewById<ImageView>(R.id.image_avatar)
                                .run { ImageLoader.loadImage(avatar, this) }
                            requireView().findViewById<TextView>(R.id.tv_name).text = name
                            // Storing the serialised user in shared preferences lets it outlive
                            // this in-memory field.
                            SharedPreUtil.putString("key_skin_user_obj", ObjectUtil.object2String(SkinConstants.userInfo))
                        } else ToastUtil.showToast(getString(R.string.login_failed))
                    }
                }
                LoginTool.loginWithWeChat(activity!!, loginCallBack)
            }
        }
        // Offline, the resume screen opens with no login check. Online, it needs a signed-in user,
        // or else a login prompt is shown.
        requireView().findViewById<TextView>(R.id.tv_resume).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                startActivity(Intent(activity, SkinResumeActivity::class.java))
            } else if (null != SkinConstants.userInfo) {
                startActivity(Intent(activity, SkinResumeActivity::class.java))
            } else {
                ToastUtil.showToast(getString(R.string.please_login))
            }
        }
        // When sShowNews is set, the resume entry is hidden and the record entry below is labelled
        // as a favourites record. Otherwise it reads as a delivery record.
        requireView().findViewById<TextView>(R.id.tv_resume).visibility = if (!SkinConstants.sShowNews) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.tv_record).text = if (SkinConstants.sShowNews) "收藏记录" else "投递记录"
        requireView().findViewById<TextView>(R.id.tv_record).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                // Record passes type "2" to SkinRecordActivity, and history passes "1" to the same
                // activity.
                startActivity(Intent(activity, SkinRecordActivity::class.java).apply { putExtra("type", "2") })
            } else if (null != SkinConstants.userInfo) {
                startActivity(Intent(activity, SkinRecordActivity::class.java).apply { putExtra("type", "2") })
            } else {
                ToastUtil.showToast(getString(R.string.please_login))
            }
        }
        // History needs no login or network check.
        requireView().findViewById<TextView>(R.id.tv_history).setOnClickListener {
            startActivity(Intent(activity, SkinRecordActivity::class.java).apply { putExtra("type", "1") })
        }
        requireView().findViewById<TextView>(R.id.tv_setting).setOnClickListener {
            if (!NetworkUtils.isConnected()) {
                startActivity(Intent(activity, SkinSettingActivity::class.java))
            } else if (null != SkinConstants.userInfo) {
                startActivity(Intent(activity, SkinSettingActivity::class.java))
            } else {
                ToastUtil.showToast(getString(R.string.please_login))
            }
        }
    }

    /**
     * Redraws the header on each resume from SkinConstants.userInfo, so a change to it made on
     * another screen shows when this tab returns.
     */
    override fun onResume() {
        super.onResume()
        if (null != SkinConstants.userInfo) {
            requireView().findViewById<TextView>(R.id.tv_name).text = SkinConstants.userInfo!!.name
            // A null avatar is turned into an empty string before loading.
            val avatar = SkinConstants.userInfo!!.avatar ?: ""
            requireView().findViewById<ImageView>(R.id.image_avatar).run {
                ImageLoader.loadImage(
                    avatar,
                    this
                )
            }
        } else {
            // With no user, the header falls back to the click-to-login text and the default
            // portrait.
            requireView().findViewById<TextView>(R.id.tv_name).text = getString(R.string.click_to_login)
            requireView().findViewById<ImageView>(R.id.image_avatar).setImageResource(R.drawable.mine_portrait_icon)
        }
    }

    /**
     * There is nothing to load here, because the header is filled by the login callback and by
     * onResume.
     */
    override fun initData() = Unit
}

/**
 * The support Fragment (28.0.0) has no requireView(); this returns the created view the same way.
 */
private fun BaseFragment.requireView() = view!!
