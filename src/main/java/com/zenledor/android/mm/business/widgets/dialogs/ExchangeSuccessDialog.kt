/*
 * Shows a centered confirmation layout that closes when tv_ok is tapped.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.widget.TextView

import com.zenledor.android.mm.business.R

class ExchangeSuccessDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_exchange_success)
        // The ?. call skips wiring when tv_ok is missing from the layout. Back press still closes
        // the dialog, because cancelable keeps its default.
        findViewById<TextView>(R.id.tv_ok)?.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()

        window?.setGravity(Gravity.CENTER)
    }
}
