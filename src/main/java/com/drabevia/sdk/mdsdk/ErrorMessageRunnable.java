/*
 * Runnable that shows the given message as a toast on the activity of the TaskSubmitCallback's
 * owner; TaskSubmitCallback posts it to the UI thread on failure.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class ErrorMessageRunnable implements Runnable {
    final TaskSubmitCallback callback;
    final String message;

    ErrorMessageRunnable(TaskSubmitCallback callback, String message) {
        this.callback = callback;
        this.message = message;
    }

    @Override
    public void run() {
        ToastUtils.show(callback.owner.activity, this.message);
    }
}
