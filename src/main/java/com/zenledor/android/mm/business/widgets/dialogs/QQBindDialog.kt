/*
 * Shows a non-cancelable, centered dialog with a QQ account field and focuses it with the soft
 * keyboard open on start. The cancel button dismisses the dialog and hides the keyboard. The
 * commit button only calls OnOkListener.click: it neither reads the field nor closes the dialog,
 * so the listener decides what happens next.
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
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.widgets.dialogs.listeners.OnOkListener

class QQBindDialog(context: Context, private var okListener: OnOkListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_qq_bind)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Clearing this flag lets the soft keyboard attach to the account field before
            // showSoftInput is called.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context.resources.getColor(R.color.color_ffffff)))
            findViewById<EditText>(R.id.et_qq_account)?.requestFocus()
            KeyboardUtils.showSoftInput()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * The keyboard is hidden while et_qq_account is still attached, before the dialog window goes
     * away.
     */
    override fun dismiss() {
        hideSoftInput()
        super.dismiss()
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener { dismiss() }
        // Commit does not dismiss, so the dialog stays up until the listener or the caller closes
        // it.
        findViewById<TextView>(R.id.tv_commit).setOnClickListener { okListener.click() }
    }

    private fun hideSoftInput() {
        try {
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_qq_account))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }
}
