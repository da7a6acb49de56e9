/*
 * Shows the network error toast on the activity reached through ApplyResultCallback's owner; it is
 * posted to the UI thread on a failure without a message.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

/**
 * 请求失败时的网络异常提示。
 */
class NetworkErrorRunnable implements Runnable {

    private final ApplyResultCallback owner;

    NetworkErrorRunnable(ApplyResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtils.show(owner.owner.activity, "网络异常,请稍后再试");
    }
}
