/*
 * Forwards log calls to Timber at info, debug, warning and error levels; the tagged overloads set
 * a tag that applies to that one call only.
 */
package com.zenledor.android.common.util

import timber.log.Timber

object LogUtil {

    fun i(msg: String) {
        Timber.i(msg)
    }

    fun i(tag: String, msg: String) {
        Timber.tag(tag).i(msg)
    }

    fun d(msg: String) {
        Timber.d(msg)
    }

    fun d(tag: String, msg: String) {
        Timber.tag(tag).d(msg)
    }

    fun w(msg: String) {
        Timber.w(msg)
    }

    fun e(msg: String) {
        Timber.e(msg)
    }

    fun e(throwable: Throwable) {
        Timber.e(throwable)
    }
}
