/*
 * Login screen that signs the user in through WeChat via LoginTool or lets them leave without
 * signing in. onClick routes by view id: tv_login starts the WeChat flow, and tv_look just closes
 * the screen. The WeChat callback either builds a UserEntity from the returned avatar and
 * nickname, keeps it in ResumeConstants.userInfo and saves it serialized under
 * "key_resume_user_obj", or shows a failure toast. MainActivity reads that same key at startup to
 * decide whether to open this screen.
 */
package com.zenledor.mm.resume.activity

import android.view.View
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.UserEntity
import kotlinx.android.synthetic.main.activity_login.*

/**
 *登录
 */
class LoginActivity : BaseActivity(), View.OnClickListener {

    override fun getLayoutID(): Int { return R.layout.activity_login }

    override fun initView() {
        tv_login.setOnClickListener(this)
        tv_look.setOnClickListener(this)
    }

    override fun initData() {}



    // When p0 is null, id is null and no branch matches, so the click is ignored.
    override fun onClick(p0: View?) {
        val id = p0?.id
        when (id) {
            tv_login.id -> {
                LoginTool.loginWithWeChat(this, object : LoginCallBack() {
                    override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                        if (success) {//微信授权成功
                            // A fresh UserEntity is stored first, so the two userInfo writes
                            // below write into it; the profile is saved only after both fields are
                            // set.
                            ResumeConstants.userInfo = UserEntity()
                            ResumeConstants.userInfo?.avatar = userInfo.avatarUrl
                            ResumeConstants.userInfo?.name = userInfo.nickName
                            // This key must match the one MainActivity.initData reads, or a
                            // signed-in user would be sent to this screen again on the next start.
                            SharedPreUtil.putString("key_resume_user_obj", ObjectUtil.object2String(ResumeConstants.userInfo))
                            finish()
                        } else {
                            // On failure the screen stays open, so the user can try again or leave
                            // through tv_look.
                            ToastUtil.showToast("登录失败")
                        }
                    }
                })
            }
            tv_look.id -> {
                finish()
            }
        }
    }
}
