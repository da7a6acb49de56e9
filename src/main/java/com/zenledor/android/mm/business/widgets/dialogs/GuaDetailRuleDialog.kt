/*
 * Shows the layout_ggl_detail_rule content centered, with a price filled in by fillData, and
 * closes on tv_ok.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import com.zenledor.android.mm.business.R
import kotlinx.android.synthetic.main.layout_ggl_detail_rule.*

class GuaDetailRuleDialog(context: Context) : AlertDialog(context, R.style.dialog_transparent) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.layout_ggl_detail_rule)

        tv_ok.setOnClickListener {
            dismiss()
        }
    }

    // Call after show(), since tv_price exists only once onCreate has set the content view.
    fun fillData(price: Int) {
        tv_price.text = price.toString()
    }

    override fun onStart() {
        super.onStart()
        window?.setGravity(Gravity.CENTER)
    }
}
