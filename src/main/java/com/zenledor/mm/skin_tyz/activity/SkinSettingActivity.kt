/*
 * Settings screen with back, clear-cache, about and logout actions. Clear-cache shows a toast and
 * sets the size label to a fixed value. Logout goes through LoginTool's WeChat logout, then clears
 * the in-memory user in SkinConstants and the stored "key_skin_user_obj" entry before closing.
 */
package com.zenledor.mm.skin_tyz.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.blankj.utilcode.util.NetworkUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import com.zenledor.mm.skin_tyz.R
import com.zenledor.mm.skin_tyz.core.SkinConstants

class SkinSettingActivity : BaseActivity() {
    override fun getLayoutID(): Int {
        return R.layout.skin_activity_skin_setting
    }

    override fun initData() {
    }

    @SuppressLint("MissingPermission")
    override fun initView() {
        findViewById<ImageView>(R.id.image_back).setOnClickListener { finish() }
        findViewById<TextView>(R.id.tv_clean).setOnClickListener {
            ToastUtil.showToast("清理缓存成功")
            findViewById<TextView>(R.id.tv_num).text = "0.0M"
        }
        findViewById<TextView>(R.id.tv_about).setOnClickListener { startActivity(Intent(this, SkinAboutActivity::class.java)) }
        findViewById<TextView>(R.id.tv_logout).setOnClickListener {
            // Tapping logout does nothing when no user is held in memory.
            if (SkinConstants.userInfo == null) return@setOnClickListener
            LoginTool.logoutWithWeChat(this, object : LoginCallBack() {
                // The success flag is not checked, so the local user state is cleared whatever the
                // logout result.
                override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                    ToastUtil.showToast("退出登录成功")
                    SkinConstants.userInfo = null
                    // This clears the persisted copy to match the in-memory userInfo set to null
                    // just above.
                    SharedPreUtil.putString("key_skin_user_obj", "")
                    finish()
                }
            })
        }
        // Like the header on the resume screen, logout is hidden only when the screen is created
        // offline and is not shown again later.
        if (!NetworkUtils.isConnected()) {
            findViewById<TextView>(R.id.tv_logout).visibility = View.GONE
        }
    }
}
