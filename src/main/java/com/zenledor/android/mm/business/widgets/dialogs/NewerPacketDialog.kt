/*
 * Shows a non-cancelable red packet dialog whose amount stays hidden behind a packet image until
 * the user taps it. initViews reads the stored "new_packet" amount and the config flag once, when
 * the dialog is created. Tapping the image reveals the amount and stores "newer" as false. Both
 * buttons dismiss and then pass their own fixed label to the OnBtnClickListener, so the caller
 * tells them apart by that string.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.BusinessConstants

class NewerPacketDialog(context: Context, okListener: OnBtnClickListener) : AlertDialog(context, R.style.dialog_transparent) {
    private var okListener: OnBtnClickListener

    init {
        this.okListener = okListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Back and outside taps are ignored, so only the confirm and withdraw buttons close the
        // dialog.
        setCancelable(false)
        setCanceledOnTouchOutside(false)

        setContentView(R.layout.layout_newer_dialog)

        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // 允许dialog弹出软键盘
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)

            // 设置dialog的位置：居中
            window?.setGravity(Gravity.CENTER)
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    override fun dismiss() {
        super.dismiss()
    }

    private fun initViews() {
        // 确定
        findViewById<TextView>(R.id.tv_confirm)!!.setOnClickListener {
            dismiss()
            okListener.commit("确定")
        }

        // 提现
        findViewById<TextView>(R.id.tv_withdraw)!!.setOnClickListener {
            dismiss()
            okListener.commit("提现")
        }

        // 拆红包，显示金额
        findViewById<ImageView>(R.id.image_packet)!!.setOnClickListener {
            // Swaps the covering image for the amount panel. Nothing in this dialog switches them
            // back.
            findViewById<RelativeLayout>(R.id.rl_packet)!!.visibility = View.VISIBLE
            findViewById<ImageView>(R.id.image_packet)!!.visibility = View.GONE
            // Written on every tap of the image. The flag is only written here, never read back.
            SharedPreUtil.putBoolean("newer", false)
        }

        // 根据配置显示提现按钮
        if (BusinessConstants.config?.one?.state == true) {
            findViewById<TextView>(R.id.tv_withdraw)!!.visibility = View.VISIBLE
        }

        // 更新金额
        val newPacket = SharedPreUtil.getFloat("new_packet", 0.0f)
        findViewById<TextView>(R.id.tv_price)!!.text = "$newPacket 元"
    }

    interface OnBtnClickListener {
        fun commit(content: String)
    }
}
