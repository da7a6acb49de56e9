/*
 * Collects a feedback message and a contact string, checks them and submits them through
 * FeedBackPresenter while a loading dialog is shown. Two text watchers copy each field into
 * mContent and mPhone, and the submit button reads only those copies. The presenter is attached in
 * initView and detached in onDestroy. It answers through sendFeedBackSuccess, which clears the
 * input and closes the screen, or through sendFeedBackFailed, which keeps the screen open for
 * another try.
 */
package com.zenledor.android.mm.business.ui.activity

import android.annotation.SuppressLint
import android.text.Editable
import android.text.TextWatcher
import android.widget.RelativeLayout
import com.alibaba.android.arouter.facade.annotation.Route
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.KeyboardUtils
import com.zenledor.android.common.base.BaseActivity
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R
import com.zenledor.android.mm.business.core.hideLoading
import com.zenledor.android.mm.business.core.showLoading
import com.zenledor.android.mm.business.mvp.contract.FeedBackContract
import com.zenledor.android.mm.business.mvp.presenter.FeedBackPresenter
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog
import kotlinx.android.synthetic.main.activity_opinion_feedback.*

@Route(path = "/business/OpinionFeedbackActivity")
class OpinionFeedbackActivity : BaseActivity(), FeedBackContract.View {

    override fun getLayoutID() = R.layout.activity_opinion_feedback

    // Created on first use in initView and attached there, before any click can call sendFeedBack.
    private val mPresenter by lazy { FeedBackPresenter() }

    override fun initView() {
        mPresenter.attach(this)

        // 返回栏下移状态栏高度
        BarUtils.addMarginTopEqualStatusBarHeight(findViewById<RelativeLayout>(R.id.ll_title_bar))
        // 设置状态栏颜色
        BarUtils.setStatusBarColor(this, resources.getColor(R.color.color_f54636))

        tv_back.text = getString(R.string.opinions_feedback)

        // Hides the keyboard first so it does not stay open over the previous screen.
        tv_back.setOnClickListener {
            // 隐藏键盘
            KeyboardUtils.hideSoftInput(this@OpinionFeedbackActivity)
            finish()
        }

        // Length limits are checked before emptiness, and content before contact, so only the
        // first failing rule is toasted. For example, a 301-character message gives the too-long
        // toast even if the contact is empty. Lengths are counted in UTF-16 chars.
        bt_commit.setOnClickListener {
            if (mContent.length > 300) {
                ToastUtil.showToast("反馈内容过长")
                return@setOnClickListener
            }
            if (mContent.isEmpty()) {
                ToastUtil.showToast("请输入内容")
                return@setOnClickListener
            }
            if (mPhone.length > 16) {
                ToastUtil.showToast("联系方式过长")
                return@setOnClickListener
            }
            if (mPhone.isEmpty()) {
                ToastUtil.showToast("请输入联系方式")
                return@setOnClickListener
            }
            // mLoadingDialog is null on the first valid submit, so that path skips this block and
            // creates the dialog at the end. Later submits reuse the dialog and show it only if it
            // is hidden. Inside apply, this is the dialog, which is why the activity is named
            // explicitly.
            mLoadingDialog?.apply {

                KeyboardUtils.hideSoftInput(this@OpinionFeedbackActivity)
                mPresenter.sendFeedBack(mContent, mPhone)
                if (!isShowing) {
                    show()
                }
                return@setOnClickListener
            }
            KeyboardUtils.hideSoftInput(this)
            mPresenter.sendFeedBack(mContent, mPhone)
            mLoadingDialog = showLoading(this)
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs on every resume, so the feedback box regains focus and the keyboard reopens after
        // returning from the background.
        et_opinion_feedback?.apply {
            requestFocus()
        }
        KeyboardUtils.showSoftInput()
    }

    override fun initData() {
        et_opinion_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.i("onTextChanged: $s, $count, $start, $before")
                // A null text is stored as an empty string, so the submit checks treat it as empty
                // input.
                mContent = s?.toString() ?: ""
                fillContentCount()
            }

        })

        et_phone_feedback.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                LogUtil.i("onTextChanged: $s, $count, $start, $before")
                // Keeps mPhone equal to the contact field, which the submit checks and
                // sendFeedBack read.
                mPhone = s?.toString() ?: ""
                fillContentCount()
            }

        })
    }

    override fun onDestroy() {
        super.onDestroy()

        mPresenter.detach()
    }

    override fun sendFeedBackSuccess() {
        hideLoading(mLoadingDialog)

        ToastUtil.showToast("感谢您的反馈~")
        // The box is cleared before mContent is reset, so the watcher has already emptied mContent
        // by the time it is set directly.
        et_opinion_feedback.setText("")
        mContent = ""
        fillContentCount()

        finish()
    }

    override fun sendFeedBackFailed(msg: String) {
        // The dialog is only hidden, not cleared, so the next submit reuses it.
        hideLoading(mLoadingDialog)
        ToastUtil.showToast(msg)
    }

    private var mContent = ""

    private var mPhone = ""

    // Stays null until the first submit that passes every check.
    private var mLoadingDialog: LoadingDialog? = null

    @SuppressLint("SetTextI18n")
    private fun fillContentCount() {
        mContent.length
    }
}
