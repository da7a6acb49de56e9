/*
 * Shows a non-cancelable centered dialog whose title comes from fillInfo and whose two buttons
 * both dismiss it and then report a fixed string to an OnBtnClickListener.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_high_task_dialog.*

class HighTaskDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back key and outside taps are ignored, so only tv_confirm, tv_cancel or an outside
        // dismiss() call closes it.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.layout_high_task_dialog)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        try {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    private fun initViews() {
        tv_confirm.setOnClickListener {
            // Dismissing before the callback means the listener runs with the dialog already
            // closed; tv_confirm reports "放弃" while tv_cancel reports "继续".
            dismiss()
            okListener.commit("放弃")
        }

        tv_cancel.setOnClickListener {
            dismiss()
            okListener.commit("继续")
        }
    }

    fun fillInfo(content: String) {
        tv_title.text = content
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
