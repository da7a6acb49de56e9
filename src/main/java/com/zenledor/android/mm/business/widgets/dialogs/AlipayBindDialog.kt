/*
 * Collects an account and a real name in a centered dialog that cannot be cancelled, and passes
 * both to the OnBtnClickListener given at construction, trimmed and non-empty. onCreate inflates
 * the layout and wires the cancel and commit buttons. onStart then focuses the account field and
 * raises the soft keyboard. The overridden dismiss hides the keyboard before the dialog closes.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView

import com.blankj.utilcode.util.KeyboardUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R

class AlipayBindDialog(context: Context, private var okListener: OnBtnClickListener) :
        AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back press and outside touches are ignored, so within this class only the cancel button
        // closes the dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_alipay_bind)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        try {
            // Clearing this flag lets the dialog's EditText fields take the input method, so the
            // soft keyboard can appear over the dialog.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context.resources.getColor(R.color.color_ffffff)))

            // This runs each time the dialog starts. Any exception from the window or keyboard
            // calls is logged rather than thrown.
            findViewById<EditText>(R.id.et_alipay_account)?.requestFocus()
            KeyboardUtils.showSoftInput()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        hideSoftInput()
        super.dismiss()
    }

    private fun initViews() {
        // 取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
            hideSoftInput()
            dismiss()
        }

        // 提交
        findViewById<TextView>(R.id.tv_commit).setOnClickListener {
            // The account is checked first, and the name is read only after the account is
            // non-empty. If both are empty, only the account toast shows. This handler does not
            // dismiss the dialog after commit.
            val account = findViewById<EditText>(R.id.et_alipay_account).text.toString().trim()

            when {
                account.isEmpty() -> ToastUtil.showToast("请输入支付宝账号")
                else -> {
                    val name = findViewById<EditText>(R.id.et_alipay_name).text.toString().trim()

                    when {
                        name.isEmpty() -> ToastUtil.showToast("请输入支付宝实名姓名")
                        else -> okListener.commit(account, name)
                    }
                }
            }
        }
    }

    private fun hideSoftInput() {
        try {
            // Failures are logged and swallowed, so the dismiss that calls this still goes on to
            // close the dialog.
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_alipay_account))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * The account and name arrive trimmed, and commit is called only when both are non-empty.
     */
    interface OnBtnClickListener {
        fun commit(account: String, name: String)
    }
}
