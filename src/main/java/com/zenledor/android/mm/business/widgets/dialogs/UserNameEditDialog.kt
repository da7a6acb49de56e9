/*
 * Asks the user for a name in a non-cancelable, centered dialog with a white background. Its field
 * is focused on start and opens the soft keyboard. OK passes the trimmed text to the caller's
 * listener, while Cancel and every dismiss hide the keyboard first.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager

import com.blankj.utilcode.util.KeyboardUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_user_name_edit.*

class UserNameEditDialog(context: Context, private var okListener: OnBtnClickListener)
    : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_user_name_edit)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        // Window and keyboard failures are logged and swallowed, so the dialog still shows.
        try {
            // Allow the soft keyboard to show for the edit field
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context
                    .resources.getColor(R.color.color_ffffff)))
            et_name?.requestFocus()
            KeyboardUtils.showSoftInput()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        // Runs before super.dismiss() so the keyboard is hidden as the dialog closes, whichever
        // path dismisses it.
        hideSoftInput()

        super.dismiss()
    }

    private fun initViews() {
        tv_cancel.setOnClickListener {
            hideSoftInput()
            dismiss()
        }

        tv_ok.setOnClickListener {
            // Whitespace-only input counts as empty: it shows a toast, keeps the dialog open and
            // skips the listener.
            val value = et_name.text?.toString()?.trim() ?: ""
            if (value.isEmpty()) {
                ToastUtil.showToast("请输入内容")
                return@setOnClickListener
            }

            // The dialog is not dismissed here, so closing it after a commit is left to the
            // listener's side.
            okListener.commit(value)
        }
    }

    private fun hideSoftInput() {
        try {
            KeyboardUtils.hideSoftInput(et_name)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }

}
