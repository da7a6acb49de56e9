/*
 * Shows a centered rule dialog with two buttons. The ok button only dismisses. The no-alert button
 * dismisses, stores "shown_news_packet" as "1" and notifies the OnBtnClickListener. This dialog
 * only writes that flag and never checks it before showing.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.TextView

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.mm.business.R

class NewsRuleDialog(context: Context, okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    private var okListener: OnBtnClickListener

    init {
        this.okListener = okListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_news_rule)

        // 不再显示
        findViewById<TextView>(R.id.tv_no_alert)!!.setOnClickListener {
            dismiss()
            // Saved before commit is called, so the flag is already stored when the listener runs.
            SharedPreUtil.putString("shown_news_packet", "1")
            okListener.commit("不再显示")
        }

        // 确定
        findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
