/*
 * Shows the same network-error toast; ApplyCallback posts it from onFailure(String), and the
 * message text is not used.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class NetworkErrorToastRunnable implements Runnable {
    final ApplyCallback applyCallback;

    NetworkErrorToastRunnable(ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    @Override
    public void run() {
        ToastUtils.show(this.applyCallback.installCallback.clickOwner.activity, "网络异常,请稍后再试");
    }
}
