/*
 * Runnable that toasts the stored message on the activity reached through the UiThreadCallBack's
 * holder field, so it needs to run on the UI thread.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class ErrorMessageRunnableAlt implements Runnable {
    final UiThreadCallBack callback;
    final String message;

    ErrorMessageRunnableAlt(UiThreadCallBack callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.show(callback.holder.activity, this.message);
    }
}
