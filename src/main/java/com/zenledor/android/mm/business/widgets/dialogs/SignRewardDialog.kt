/*
 * Shows a centered dialog with a coin reward. The back key can close it, but touches outside
 * cannot. Tapping either the close icon or the reward area dismisses it. fillData writes the coin
 * amount into the price label.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.mm.business.R

class SignRewardDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(true)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_sign_reward_dialog)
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
        findViewById<ImageView>(R.id.iv_close).setOnClickListener {
            dismiss()
        }
        findViewById<LinearLayout>(R.id.ll_reward).setOnClickListener {
            dismiss()
        }
    }

    @SuppressLint("SetTextI18n")
    fun fillData(coin: Int) {
        findViewById<TextView>(R.id.tv_price).text = "+${coin}金币"
    }
}
