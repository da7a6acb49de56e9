/*
 * Shows the update notes from BusinessConstants.config and reports the user's choice to the
 * OnBtnClickListener as a label string. initViews picks one of two button sets based on the
 * version's enforce value. Each button dismisses the dialog and then calls the listener. If the
 * config or its version is null, no text is set and no click handlers are wired, while the dialog
 * stays non-cancelable.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView

import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

class CheckUpdateDialog(context: Context, private var okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back press and outside touches cannot close it, so only the wired buttons do.
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_check_update_dialog)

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
        // This is read once, when the dialog is created, so later config changes do not reach a
        // dialog that is already built.
        val version = BusinessConstants.config?.version
        if (null != version) {
            findViewById<TextView>(R.id.tv_content).text = version.content
            // With enforce == 1, the tv_cancel/tv_confirm pair is shown and tv_update and the
            // close icon are hidden. Any other value, such as 0, shows tv_update and the close
            // icon instead.
            if (version.enforce == 1) {
                findViewById<TextView>(R.id.tv_cancel).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_confirm).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_update).visibility = View.GONE
                findViewById<ImageView>(R.id.image_close).visibility = View.GONE
                findViewById<TextView>(R.id.tv_cancel).setOnClickListener {
                    // Every handler dismisses first and then passes its label. The upgrade label
                    // is the same in both layouts, so that label alone does not tell the listener
                    // which layout was shown.
                    dismiss()
                    okListener.commit("关闭")
                }
                findViewById<TextView>(R.id.tv_confirm).setOnClickListener {
                    dismiss()
                    okListener.commit("升级")
                }
            } else {
                findViewById<TextView>(R.id.tv_cancel).visibility = View.GONE
                findViewById<TextView>(R.id.tv_confirm).visibility = View.GONE
                findViewById<TextView>(R.id.tv_update).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_close).visibility = View.VISIBLE
                findViewById<ImageView>(R.id.image_close).setOnClickListener {
                    dismiss()
                    // The close icon reports a different label from tv_cancel in the enforced
                    // layout, so the listener can tell the two kinds of dismissal apart.
                    okListener.commit("取消")
                }
                findViewById<TextView>(R.id.tv_update).setOnClickListener {
                    dismiss()
                    okListener.commit("升级")
                }
            }
        }
    }

    interface OnBtnClickListener {
        /**
         * content is the label of the tapped button, not the version text.
         */
        fun commit(content: String)
    }
}
