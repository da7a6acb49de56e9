/*
 * Shows the same toast as NetworkErrorRunnable, posted by ApplyResultCallback when the failure
 * carries a message, which the toast does not display.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

/**
 * 请求失败（带错误信息）时的网络异常提示。
 */
class NetworkErrorToast implements Runnable {

    private final ApplyResultCallback owner;

    NetworkErrorToast(ApplyResultCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        ToastUtils.show(owner.owner.activity, "网络异常,请稍后再试");
    }
}
