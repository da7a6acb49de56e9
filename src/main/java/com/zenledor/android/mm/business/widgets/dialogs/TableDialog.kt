/*
 * Shows a centered dialog with two images that the back key can close but outside touches cannot.
 * Either image dismisses the dialog and then calls OnBtnClickListener.commit with a fixed string,
 * a different one per image. The listener tells which image was tapped by that string alone.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class TableDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_table_dialog)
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

    /**
     * Only calls super, so dismissing here has no side effects beyond closing the dialog.
     */
    override fun dismiss() {
        super.dismiss()
    }

    private fun initViews() {
        findViewById<ImageView>(R.id.image_table).setOnClickListener {
            dismiss()
            // Dismiss runs first, so the listener is called with the dialog already dismissed.
            okListener.commit("立即抽奖")
        }
        findViewById<ImageView>(R.id.image_close).setOnClickListener {
            dismiss()
            okListener.commit("取消")
        }
    }

    interface OnBtnClickListener {
        /**
         * content is one of the two fixed strings passed from initViews.
         */
        fun commit(content: String)
    }
}
