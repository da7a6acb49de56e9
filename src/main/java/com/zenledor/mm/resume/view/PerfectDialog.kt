/*
 * Shows a centered two-button confirmation dialog whose title and button labels come from the
 * constructor. onCreate inflates the layout and routes both buttons to onClick, which dismisses
 * the dialog first and then calls okAction with true for the OK button or false for the cancel
 * button.
 */
package com.zenledor.mm.resume.view

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.View
import com.zenledor.mm.resume.R
import kotlinx.android.synthetic.main.dialog_prefect.*

class PerfectDialog(
  context: Context,
  val title: String,
  val okText: String,
  val cancelText: String,
  private var okListener: OnBtnClickListener
) : AlertDialog(context, R.style.dialog_transparent), View.OnClickListener {
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setContentView(R.layout.dialog_prefect);

    tv_title.text = title
    tv_ok.text = okText
    tv_cancel.text = cancelText

    tv_ok.setOnClickListener(this);
    tv_cancel.setOnClickListener(this);
  }

  override fun onStart() {
    super.onStart()
    // This runs in onStart, after the window exists, so the dialog is recentered each time it is
    // shown.
    window?.setGravity(Gravity.CENTER)
  }

  override fun onClick(v: View?) {
    this.dismiss()
    when (v?.id) {
      tv_ok.id -> {
        okListener.okAction(true)
      }
      tv_cancel.id -> {
        okListener.okAction(false)
      }
    }
  }

  interface OnBtnClickListener {
    fun okAction(isOk: Boolean)
  }

}
