/*
 * Shows a centered reminder layout whose only wired control, bt_more, just closes it.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.Button

import com.zenledor.android.mm.business.R

class DailyBoxReminderDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Cancelable keeps the AlertDialog default of true, so back press also closes this dialog.
        setContentView(R.layout.layout_daily_box_reminder)

        initViews()
    }

    override fun onStart() {
        super.onStart()

        window?.setGravity(Gravity.CENTER)
    }

    private fun initViews() {
        findViewById<Button>(R.id.bt_more).setOnClickListener {
            dismiss()
        }
    }

}
