/*
 * Builds the profile tab: it shows the app version and a banner of three bundled drawables, and
 * renders the login state held in the shared ResumeConstants.userInfo. Every click lands in
 * onClick, which opens the resume and job screens only for a logged-in user and opens the other
 * screens for anyone. WeChat login fills a new UserEntity from the auth result and saves it
 * serialized under "key_resume_user_obj". Logout clears both the shared field and that key. Both
 * paths then call onResume directly, so the header updates right away, with no lifecycle event
 * needed.
 */
package com.zenledor.mm.resume.fragment

import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.ImageView
import com.zenledor.android.common.async.io.ObjectUtil
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseFragment
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.thirdparties.umeng.login.AuthUserInfo
import com.zenledor.android.thirdparties.umeng.login.LoginCallBack
import com.zenledor.android.thirdparties.umeng.login.LoginTool
import com.zenledor.mm.resume.R
import com.zenledor.mm.resume.activity.AboutActivity
import com.zenledor.mm.resume.activity.CollectActivity
import com.zenledor.mm.resume.activity.FeedbackActivity
import com.zenledor.mm.resume.activity.JobActivity
import com.zenledor.mm.resume.activity.ResumeActivity
import com.zenledor.mm.resume.core.ResumeConstants
import com.zenledor.mm.resume.entities.UserEntity
import com.zenledor.mm.resume.view.PerfectDialog
import com.youth.banner.loader.ImageLoader as BannerImageLoader
import kotlinx.android.synthetic.main.fragment_me.*

class MeFragment : BaseFragment(), View.OnClickListener {
    override fun getLayoutID(): Int = R.layout.fragment_me

    override fun initView() {
        // The version name is read from the package manager. activity!! throws if the fragment is
        // not attached when this runs.
        tv_version.text = activity!!.packageManager.getPackageInfo(activity!!.packageName, 0).versionName

        tv_resume.setOnClickListener(this)
        tv_job.setOnClickListener(this)
        tv_collect.setOnClickListener(this)
        tv_feedback.setOnClickListener(this)
        tv_about.setOnClickListener(this)
        rl_login.setOnClickListener(this)
        tv_logout.setOnClickListener(this)
    }

    override fun initData() {
        // Banner items are drawable resource ids, so the loader only acts when path is an Int and
        // silently skips any other path type.
        banner_me.setImages(listOf(R.drawable.banner1, R.drawable.banner2, R.drawable.banner3))
                .setImageLoader(object : BannerImageLoader() {
                    override fun displayImage(context: Context?, path: Any?, imageView: ImageView?) {
                        if (imageView != null && path is Int) {
                            imageView.setImageResource(path)
                        }
                    }
                })
        banner_me.start()
    }

    // One listener serves all seven views by matching v.id against each view's id; a null view
    // gives a null id and matches no branch.
    override fun onClick(v: View?) {
        when (v?.id) {
            // The resume and job entries check the shared userInfo at click time, so a logout
            // elsewhere takes effect at once.
            tv_resume.id -> {
                if (ResumeConstants.userInfo == null) {
                    ToastUtil.showToast("请您先登录")
                } else {
                    startActivity(Intent(activity, ResumeActivity::class.java))
                }
            }

            tv_job.id -> {
                if (ResumeConstants.userInfo == null) {
                    ToastUtil.showToast("请您先登录")
                } else {
                    startActivity(Intent(activity, JobActivity::class.java))
                }
            }

            tv_collect.id -> {
                startActivity(Intent(activity, CollectActivity::class.java))
            }

            tv_feedback.id -> {
                startActivity(Intent(activity, FeedbackActivity::class.java))
            }

            tv_about.id -> {
                startActivity(Intent(activity, AboutActivity::class.java))
            }

            rl_login.id -> {
                // Tapping the login row while already logged in does nothing; only a null userInfo
                // starts WeChat auth.
                if (ResumeConstants.userInfo == null) {
                    LoginTool.loginWithWeChat(activity!!, object : LoginCallBack() {
                        override fun complete(success: Boolean, userInfo: AuthUserInfo) {
                            if (success) {
                                // A fresh entity gets only avatar and name from the auth result,
                                // and this replaces any earlier user object.
                                ResumeConstants.userInfo = UserEntity()
                                ResumeConstants.userInfo?.avatar = userInfo.avatarUrl
                                ResumeConstants.userInfo?.name = userInfo.nickName
                                // The serialized user is written under the same key that logout
                                // overwrites, keeping stored and in-memory state in step.
                                SharedPreUtil.putString(
                                        "key_resume_user_obj",
                                        ObjectUtil.object2String(ResumeConstants.userInfo)
                                )
                                // Calling onResume here re-runs the header rendering, since the
                                // login callback does not trigger a lifecycle change.
                                onResume()
                            } else {
                                ToastUtil.showToast("登录失败")
                            }
                        }
                    })
                }
            }

            tv_logout.id -> {
                PerfectDialog(activity!!,
                        "是否退出登录？",
                        "继续使用",
                        "确认退出",
                        object : PerfectDialog.OnBtnClickListener {
                            override fun okAction(isOk: Boolean) {
                                // Logout runs only when the dialog reports isOk == false; the
                                // opposite answer leaves the user logged in.
                                if (!isOk) {
                                    ResumeConstants.userInfo = null
                                    // The key is overwritten with an empty string rather than
                                    // removed.
                                    SharedPreUtil.putString(
                                            "key_resume_user_obj", "")
                                    onResume()
                                }
                            }
                        }
                ).show()
            }
        }

    }

    override fun onResume() {
        super.onResume()
        if (ResumeConstants.userInfo != null) {
            tv_name.text = ResumeConstants.userInfo!!.name
            // A null avatar is passed as an empty string, so the loader never receives null.
            ImageLoader.loadRoundImage(ResumeConstants.userInfo!!.avatar ?: "", image_avatar, 25)

            tv_click.visibility = View.GONE
            tv_logout.visibility = View.VISIBLE
        } else {
            // With no user, the header falls back to the guest label and the default portrait, and
            // the login prompt replaces the logout button.
            tv_name.text = "游客"
            image_avatar.setImageResource(R.drawable.mine_icon_portrait2)

            tv_click.visibility = View.VISIBLE
            tv_logout.visibility = View.GONE
        }
    }
}
