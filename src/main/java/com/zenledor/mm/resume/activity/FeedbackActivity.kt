/*
 * Feedback screen with two actions wired in initView: the back icon closes it, and submit shows a
 * success toast and then closes it without reading any field.
 */
package com.zenledor.mm.resume.activity

import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.mm.resume.R
import kotlinx.android.synthetic.main.activity_feedback.*

/**
 *意见反馈
 */
class FeedbackActivity : BaseActivity() {

    override fun getLayoutID(): Int { return R.layout.activity_feedback }

    override fun initView() {
        iv_back.setOnClickListener { finish() }
        tv_submit.setOnClickListener {
            ToastUtil.showToast("提交成功")
            finish()
        }
    }

    override fun initData() {}




}
