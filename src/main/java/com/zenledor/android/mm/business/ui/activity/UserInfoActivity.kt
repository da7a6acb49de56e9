/*
 * Shows the user's profile (phone, Alipay, name, gender, avatar) and lets the user edit it.
 * initData fills the labels from SharedPreUtil keys, and initView wires each row's click to a
 * dialog. Name and gender edits are saved straight to SharedPreUtil and shown at once. Phone and
 * Alipay binding go through UserInfoPresenter, which reports back through the
 * UserInfoContract.View callbacks below. The presenter is attached in initView and detached in
 * onDestroy.
 */
package com.zenledor.android.mm.business.ui.activity

import android.content.DialogInterface
import android.widget.RelativeLayout
import android.widget.TextView

import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.loader.ImageLoader
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.mvp.contract.UserInfoContract
import com.zenledor.android.mm.business.mvp.presenter.UserInfoPresenter
import com.zenledor.android.mm.business.widgets.dialogs.AlipayBindDialog
import com.zenledor.android.mm.business.widgets.dialogs.DialogUtil
import com.zenledor.android.mm.business.widgets.dialogs.PhoneBindDialog
import com.zenledor.android.mm.business.widgets.dialogs.UserNameEditDialog

@Route(path = "/business/UserInfoActivity")
class UserInfoActivity : BaseActivity(), UserInfoContract.View {

    /**
     * Created on first use; initView attaches this activity as its view before any dialog can call
     * into it.
     */
    private val mPresenter by lazy { UserInfoPresenter() }

    /**
     * Kept as fields so the success callbacks can dismiss the dialog the user submitted; each open
     * replaces the previous reference.
     */
    private var mPhoneBindDialog: PhoneBindDialog? = null
    private var mAliPayBindDialog: AlipayBindDialog? = null
    var mUserNameEditDialog: UserNameEditDialog? = null
    /**
     * Gender index, 0 or 1 as noted in the gender click handler, stored in SharedPreUtil as the
     * boolean mGender == 0.
     */
    var mGender = 0

    override fun getLayoutID(): Int = R.layout.activity_user_info

    override fun initView() {
        mPresenter.attach(this)

        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.ll_title_bar))

        val titleView: TextView = findViewById(R.id.tv_back)
        titleView.text = getString(R.string.personal_setting)
        findViewById<TextView>(R.id.tv_back).setOnClickListener { this.finish() }

        findViewById<RelativeLayout>(R.id.rl_phone_bind).setOnClickListener { bindPhone() }
        findViewById<RelativeLayout>(R.id.rl_alipay).setOnClickListener { bindAliPay() }
        findViewById<RelativeLayout>(R.id.rl_user_name).setOnClickListener {
            mUserNameEditDialog = UserNameEditDialog(
                this@UserInfoActivity,
                object : UserNameEditDialog.OnBtnClickListener {
                    override fun commit(content: String) {
                        mUserNameEditDialog?.dismiss()
                        // The name is saved even when empty; the label then shows the unset text,
                        // and initData leaves the layout's default label for an empty name.
                        SharedPreUtil.putString("name", content)
                        findViewById<TextView>(R.id.tv_user_name).text =
                            if (content.isEmpty()) getString(R.string.unset) else {
                                content
                            }
                    }
                })
            mUserNameEditDialog?.show()
        }
        findViewById<RelativeLayout>(R.id.rl_user_sex).setOnClickListener {
            // Reset from storage on each open, so a choice made in a dialog that was never
            // confirmed is dropped: stored true gives 0, false gives 1.
            mGender = if (SharedPreUtil.getBoolean("gender")) 0 else 1
            //0-男 1-女
            DialogUtil.showSexChoiceDialog(
                this@UserInfoActivity,
                mGender,
                DialogInterface.OnClickListener { _, i -> LogUtil.i("item selected: $i").apply { mGender = i } },
                DialogInterface.OnClickListener { dialog, _ ->
                    dialog.dismiss()
                    // Only the confirm button persists; for example picking item 1 stores false,
                    // and the next open maps false back to 1.
                    SharedPreUtil.putBoolean("gender", mGender == 0)
                    findViewById<TextView>(R.id.tv_user_sex).text = if (mGender == 0) "男" else "女"
                })
        }
    }

    override fun initData() {
        val aliName = SharedPreUtil.getString("alipay_name")
        val phone = SharedPreUtil.getString("phone")

        // An empty phone shows the unbind text, which bindPhone compares against to decide whether
        // binding is still allowed.
        findViewById<TextView>(R.id.tv_phone_number).text =
            if (phone.isEmpty()) getString(R.string.unbind) else {
                phone
            }
        findViewById<TextView>(R.id.tv_alipay).text =
            if (aliName.isEmpty()) getString(R.string.unbind) else {
                aliName
            }

        SharedPreUtil.getString("avatar")?.run {
            // Only a non-empty avatar value is loaded; otherwise the layout's own image stays.
            if (length > 0) ImageLoader.loadRoundImage(
                this, findViewById(R.id.iv_avatar), 60, R.drawable.mine_default_avatar
            )
        }
        SharedPreUtil.getString("name")?.let {
            if (it.isNotEmpty()) {
                findViewById<TextView>(R.id.tv_user_name).text = it
            }
        }
        // true shows the label for index 0 and false the one for index 1, the same mapping the
        // gender dialog uses.
        SharedPreUtil.getBoolean("gender")?.let {
            findViewById<TextView>(R.id.tv_user_sex).text = if (it) "男" else "女"
        }
    }

    private fun bindAliPay() {
        mAliPayBindDialog =
            AlipayBindDialog(this@UserInfoActivity, object : AlipayBindDialog.OnBtnClickListener {
                override fun commit(account: String, name: String) {
                    // The dialog stays open here; bindAliPaySuccess dismisses it, while
                    // bindAliPayFailed only shows a toast, so the user can retry in place.
                    mPresenter.bindAliPay(account, name)
                }
            })
        mAliPayBindDialog?.show()
    }

    private fun bindPhone() {
        val phone = findViewById<TextView>(R.id.tv_phone_number)
        // Opens the dialog only while the label still reads the unbind text; once bindPhoneSuccess
        // writes the number there, later taps do nothing.
        if (phone.text != getString(R.string.unbind)) return
        mPhoneBindDialog =
            PhoneBindDialog(this@UserInfoActivity, object : PhoneBindDialog.OnBtnClickListener {
                override fun sendVerifyCode(phone: String) {
                    mPresenter.sendVerifyCode(phone)
                }

                override fun commit(phone: String, code: String) {
                    mPresenter.bindPhone(phone, code)
                }
            })
        mPhoneBindDialog?.show()
    }

    override fun bindPhoneSuccess(phone: String) {
        mPhoneBindDialog?.dismiss()
        ToastUtil.showToast(getString(R.string.bind_success))
        findViewById<TextView>(R.id.tv_phone_number).text = phone
    }

    override fun bindPhoneFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun bindAliPaySuccess(account: String, name: String) {
        mAliPayBindDialog?.dismiss()
        ToastUtil.showToast(getString(R.string.bind_success))
        findViewById<TextView>(R.id.tv_alipay).text = name
        // Stores both values, and alipay_name is the key initData reads, so the name shows again
        // on the next launch; the account is stored but not displayed here.
        SharedPreUtil.putString("alipay_account", account)
        SharedPreUtil.putString("alipay_name", name)
    }

    override fun bindAliPayFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun sendVerifyCodeSuccess() {
        ToastUtil.showToast("已发送")
    }

    override fun sendVerifyCodeFailed(msg: String) {
        ToastUtil.showToast(msg)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the view that initView attached.
        mPresenter.detach()
    }
}
