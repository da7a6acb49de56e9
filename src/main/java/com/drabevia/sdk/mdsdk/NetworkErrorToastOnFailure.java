/*
 * Shows the network-error toast on the apply activity; ApplyCallback posts it to the UI thread
 * from onFailure() with no message.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class NetworkErrorToastOnFailure implements Runnable {
    final ApplyCallback applyCallback;

    NetworkErrorToastOnFailure(ApplyCallback applyCallback) {
        this.applyCallback = applyCallback;
    }

    @Override
    public void run() {
        ToastUtils.show(this.applyCallback.installCallback.clickOwner.activity, "网络异常,请稍后再试");
    }
}
