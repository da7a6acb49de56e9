/*
 * Shows a centered reward dialog whose amount text is a span in two font sizes built by
 * createRewardText. The accept button only closes the dialog.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.widget.Button
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.zenledor.android.mm.business.R

class DailyBoxRewardDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_daily_box_reward)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        window?.setGravity(Gravity.CENTER)
    }

    private fun initViews() {
        findViewById<Button>(R.id.bt_accept).setOnClickListener {
            dismiss()
        }

        // 所得红包金额
        findViewById<TextView>(R.id.tv_reward_amount).text = createRewardText("0.01")
    }

    /**
     * 创建所的红包金额文字
     *
     * @param rewardCount 红包金额
     */
    private fun createRewardText(rewardCount: String): SpannableStringBuilder {
        // The second argument true makes both sizes dp. For example, "0.01" renders at 30dp,
        // followed by the unit suffix at 16dp, all in one SpannableStringBuilder.
        return SpanUtils().append(rewardCount).setFontSize(30, true).
                append(" 元").setFontSize(16, true).create()
    }


}
