/*
 * Shows the layout_ggl_rule content in a centered, transparent-styled dialog that tv_ok dismisses.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_ggl_rule.*

class GglRuleDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_ggl_rule)

        // Cancelable is left at its default here, so the back key can also close the dialog
        // besides tv_ok.
        tv_ok.setOnClickListener {
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
}
