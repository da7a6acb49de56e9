/*
 * Shows a non-cancelable, centered dialog where the user enters a phone number and a verification
 * code. Both buttons check the number before calling OnBtnClickListener, and commit also checks
 * the code. Asking for a code starts a countdown that runs once a second on a main-looper Handler
 * and keeps the code button disabled until it reaches zero. mCurrentTime is shared by every
 * countdown and goes back to 60 only when a countdown finishes. Both dismiss and window detachment
 * clear the Handler's pending ticks.
 */
package com.zenledor.android.mm.business.widgets.dialogs

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.support.v7.app.AlertDialog
import android.view.Gravity
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.RegexUtils
import com.zenledor.android.common.core.CommonApp
import com.zenledor.android.common.util.LogUtil
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.R

class PhoneBindDialog(context: Context, private var listener: OnBtnClickListener) :
    AlertDialog(context, R.style.dialog_transparent) {
    private val mHandler: Handler by lazy { Handler(Looper.getMainLooper()) }
    /**
     * Seconds left in the countdown, decremented before each label update, so a countdown shows 59
     * down to 0 and then restores the button.
     */
    private var mCurrentTime = 60

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setCancelable(false)
        setCanceledOnTouchOutside(false)
        setContentView(R.layout.layout_phone_bind)
        initViews()
    }

    override fun onStart() {
        super.onStart()
        try {
            // Clearing this flag lets the soft keyboard attach to the dialog's text fields, so the
            // showSoftInput call below can work.
            window?.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            window?.setGravity(Gravity.CENTER)
            window?.setBackgroundDrawable(ColorDrawable(CommonApp.context.resources.getColor(R.color.color_ffffff)))

            findViewById<EditText>(R.id.et_phone)?.requestFocus()
            KeyboardUtils.showSoftInput()
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    /**
     * The keyboard is hidden first, while et_phone is still attached. Removing the callbacks
     * afterwards stops any pending countdown tick.
     */
    override fun dismiss() {
        hideSoftInput()
        super.dismiss()
        mHandler.removeCallbacksAndMessages(null)
    }

    private fun initViews() {
        findViewById<TextView>(R.id.tv_cancel)!!.setOnClickListener { dismiss() }
        // Checks run in order: the number is not empty, the number passes isMobileSimple, the code
        // is not empty. The first failure shows a toast and returns. Only input that passes all
        // three reaches the listener, and the dialog stays open.
        findViewById<TextView>(R.id.tv_commit)!!.setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone)!!.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtil.showToast("请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtil.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            val verifyCode = findViewById<EditText>(R.id.et_verify_code)!!.text.toString().trim()
            if (verifyCode.isEmpty()) {
                ToastUtil.showToast("请输入验证码")
                return@setOnClickListener
            }
            listener.commit(phone, verifyCode)
        }

        findViewById<TextView>(R.id.tv_get_code)!!.setOnClickListener {
            val phone = findViewById<EditText>(R.id.et_phone)!!.text.toString().trim()
            if (phone.isEmpty()) {
                ToastUtil.showToast("请输入手机号")
                return@setOnClickListener
            }
            if (!RegexUtils.isMobileSimple(phone)) {
                ToastUtil.showToast("请输入正确的手机号")
                return@setOnClickListener
            }
            listener.sendVerifyCode(phone)
            // The countdown starts as soon as the request is handed off, whatever its outcome. The
            // button is then disabled, so further taps cannot start a second countdown.
            startCountDown()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        mHandler.removeCallbacksAndMessages(null)
    }

    @SuppressLint("SetTextI18n")
    private fun startCountDown() {
        // Stops the tick chain once the dialog is no longer shown, so no posted runnable touches a
        // dismissed layout.
        if (!isShowing || findViewById<TextView>(R.id.tv_get_code) == null) {
            return
        }
        // For example, a call at 60 shows 59 and posts the next tick. A call at 1 shows 0. The
        // call one second later finds 0, re-enables the button and resets the counter.
        if (mCurrentTime > 0) {
            val tvGetCode = findViewById<TextView>(R.id.tv_get_code)!!
            if (tvGetCode.isEnabled) {
                tvGetCode.isEnabled = false
            }
            mCurrentTime -= 1
            tvGetCode.text = mCurrentTime.toString() + "秒后可重发"
            mHandler.postDelayed(object : Runnable {
                override fun run() {
                    startCountDown()
                }
            }, 1000)
        } else {
            val tvGetCode = findViewById<TextView>(R.id.tv_get_code)!!
            tvGetCode.isEnabled = true
            tvGetCode.text = context.getString(R.string.get_verify_code)
            mCurrentTime = 60
        }
    }

    /**
     * Failures from the keyboard utility are only logged, so dismiss always goes on to close the
     * dialog.
     */
    private fun hideSoftInput() {
        try {
            KeyboardUtils.hideSoftInput(findViewById<EditText>(R.id.et_phone))
        } catch (e: Exception) {
            LogUtil.e(e)
        }
    }

    interface OnBtnClickListener {
        fun commit(phone: String, code: String)
        fun sendVerifyCode(phone: String)
    }
}
