/*
 * Shows a privacy-agreement dialog that cannot be dismissed by back press or an outside tap, with
 * a toggleable check image that starts selected. Reject dismisses the dialog and passes the reject
 * label to commit. Agree works only while the image is selected: it dismisses, passes the agree
 * label and stores "1" under "protocol_display"; otherwise a toast asks the user to agree.
 */
package com.zenledor.mm.resume.view

import android.content.Context
import android.os.Bundle
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import com.zenledor.android.common.async.io.sp.SharedPreUtil
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import kotlinx.android.synthetic.main.dialog_protocol.*

class ProtocolDialog(context: Context, private var okListener: OnBtnClickListener) :
  AlertDialog(context, R.style.dialog_transparent) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    setCancelable(false)
    setCanceledOnTouchOutside(false)
    setContentView(R.layout.dialog_protocol)
    initViews()
  }

  override fun onStart() {
    super.onStart()
    try {
      // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window work with the soft keyboard. A
      // failure here is only logged and does not stop the dialog.
      window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
      window?.setGravity(Gravity.CENTER)
    } catch (e: Exception) {
      LogUtil.e(e)
    }
  }

  override fun dismiss() {
    super.dismiss()
  }

  private fun initViews() {
    val img = findViewById<ImageView>(R.id.image_select)!!;
    // Because the image starts selected, agree succeeds unless the user unchecks it first.
    img.isSelected = true;

    findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener {
        dismiss()
        okListener.commit("拒绝")
    }

    findViewById<TextView>(R.id.tv_ok)!!.setOnClickListener {
        if (image_select.isSelected) {
          dismiss()
          okListener.commit("同意")
          // The preference is written after the listener has already received the agree label.
          SharedPreUtil.putString("protocol_display","1")
        } else {
          ToastUtil.showToast("请您同意隐私协议")
        }
      }

    findViewById<ImageView>(R.id.image_select)!!.setOnClickListener {
        // Each tap flips the selection, and agree reads that state when it is pressed.
        image_select.isSelected = !image_select.isSelected
      }
  }

  interface OnBtnClickListener {
    fun commit(content: String)
  }

}
