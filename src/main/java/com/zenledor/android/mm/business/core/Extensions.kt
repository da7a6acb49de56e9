/*
 * Extension helpers for activities and fragments that show and hide a LoadingDialog, show toasts,
 * and test whether an activity is on top. Each helper has a top-level twin with its own @JvmName,
 * so Java code can pass the receiver as an ordinary argument.
 */
package com.zenledor.android.mm.business.core

import android.app.Activity
import android.support.v4.app.Fragment
import com.blankj.utilcode.util.ActivityUtils
import com.zenledor.android.common.util.ToastUtil
import com.zenledor.android.mm.business.widgets.dialogs.LoadingDialog

fun Activity.showLoading(): LoadingDialog {
    return LoadingDialog.show(this)
}

/**
 * Returns null when the fragment is not attached to an activity, so callers must handle a missing
 * dialog.
 */
fun Fragment.showLoading(): LoadingDialog? {
    activity?.let {
        return LoadingDialog.show(it)
    }
    return null
}

@JvmName("showLoadingOf")
fun showLoading(activity: Activity): LoadingDialog {
    return activity.showLoading()
}

@JvmName("showLoadingOfFragment")
fun showLoading(fragment: Fragment): LoadingDialog? {
    return fragment.showLoading()
}

/**
 * Accepts null, and calls dismiss only while the dialog is still showing.
 */
fun hideLoading(dialog: LoadingDialog?) {
    dialog?.let {
        if (dialog.isShowing) {
            dialog.dismiss()
        }
    }
}

@JvmName("hideLoadingOf")
fun LoadingDialog?.hideLoading() {
    hideLoading(this)
}

/**
 * The receiver is not used; both overloads just pass the message to ToastUtil.
 */
fun Fragment.showToast(msg: String) {
    ToastUtil.showToast(msg)
}

fun Activity.showToast(msg: String) {
    ToastUtil.showToast(msg)
}

@JvmName("showToastOf")
fun showToast(activity: Activity, msg: String) {
    activity.showToast(msg)
}

@JvmName("showToastOfFragment")
fun showToast(fragment: Fragment, msg: String) {
    fragment.showToast(msg)
}

/**
 * Returns true only when this exact instance is the top activity tracked by ActivityUtils.
 */
fun Activity.isForeground(): Boolean {
    return ActivityUtils.getTopActivity() == this
}

@JvmName("isForegroundOf")
fun isForeground(activity: Activity): Boolean {
    return activity.isForeground()
}
