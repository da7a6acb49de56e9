/*
 * Feedback screen with back and submit buttons. Submitting requires non-empty trimmed content,
 * then clears the content and contact fields, shows a thank-you toast and finishes the activity.
 */
package com.zenledor.mm.skin_tyz.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import kotlinx.android.synthetic.main.skin_activity_feedback.*

class FeedBackActivity : BaseActivity() {

  override fun getLayoutID(): Int {
    return R.layout.skin_activity_feedback
  }

  override fun initView() {
    iv_back.setOnClickListener {
      this.finish()
    }
    bt_commit.setOnClickListener {
      commit()
    }
  }

  override fun initData() {

  }

  /*------------------------点击事件------------------------*/
  //提交
  private fun commit() {
    // Trimming makes input of only spaces count as empty, so the toast shows and nothing is
    // cleared.
    val content = et_content.text?.toString()?.trim() ?: ""
    if (content.isEmpty()) {
      ToastUtil.showToast("请输入内容")
      return
    }
    val contact = et_contact.text?.toString()?.trim() ?: ""
    et_content.setText("")
    et_contact.setText("")
    ToastUtil.showToast("感谢您的反馈~")
    finish()
  }

}
