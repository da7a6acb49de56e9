/*
 * Collects an invitation code in a dialog the user cannot cancel and passes the trimmed, non-empty
 * text to the caller's OnBtnClickListener. onCreate sets the layout and wires the buttons through
 * initViews. onStart then sets up the window, focuses the input and raises the soft keyboard; the
 * views it looks up only exist after setContentView. Both buttons hide the keyboard before
 * dismissing, and commit is called only after the dialog is dismissed.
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

class InvitationCodeBindDialog(context: Context, okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    /**
     * Set once from the constructor and called only from the commit button.
     */
    private var okListener: OnBtnClickListener

    init {
        this.okListener = okListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The back key and outside taps cannot close the dialog, so only the cancel and commit
        // buttons dismiss it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.layout_invitation_code_bind)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Any exception from window setup or the keyboard calls is logged and not rethrown, so the
        // dialog still shows even if the keyboard does not appear.
        try {
            // 允许dialog中的输入框弹出软键盘
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

            // 设置dialog的位置：居中
            window?.setGravity(Gravity.CENTER)

            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context.resources.getColor(R.color.color_ffffff)))

            // 输入框获取焦点
            findViewById<EditText>(R.id.et_invitation_code)?.requestFocus()

            // 主动显示软键盘
            KeyboardUtils.showSoftInput()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        // 取消
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
            hideSoftInput()
            dismiss()
        }

        // 提交
        findViewById<TextView>(R.id.tv_commit)!!.setOnClickListener {
            // Null text becomes "". Because of the trim, whitespace-only input such as "  " counts
            // as empty, shows a toast and leaves the dialog open.
            val content = findViewById<EditText>(R.id.et_invitation_code)!!.text?.toString()?.trim() ?: ""
            if (content.isEmpty()) {
                ToastUtil.showToast("请输入邀请码~")
            } else {
                hideSoftInput()
                dismiss()

                // invitation code bind
                okListener.commit(content)
            }
        }
    }

    /**
     * A failure here is only logged, so the dismiss that follows in both callers still runs.
     */
    private fun hideSoftInput() {
        try {
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_invitation_code))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * Receives the trimmed, non-empty code when the user commits.
     */
    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
