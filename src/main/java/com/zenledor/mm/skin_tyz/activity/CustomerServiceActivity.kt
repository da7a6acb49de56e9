/*
 * Reuses the feedback layout as a customer-service inquiry screen and replaces its title and
 * prompt text in initView. Submitting checks that the trimmed content is not empty. It then clears
 * both fields, shows a thank-you toast and closes the screen.
 */
package com.zenledor.mm.skin_tyz.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.skin_tyz.R
import kotlinx.android.synthetic.main.skin_activity_feedback.*

class CustomerServiceActivity : BaseActivity() {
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
    tv_title.text="客服咨询"
    tv_reminder.text="咨询问题"
  }

  override fun initData() {

  }

  /*------------------------点击事件------------------------*/
  //提交
  private fun commit() {
    // Null text becomes an empty string, and trimming makes whitespace-only input fail the check
    // too.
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
