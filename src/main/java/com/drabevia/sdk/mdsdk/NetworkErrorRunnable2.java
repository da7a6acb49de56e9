/*
 * Runnable that shows a fixed network-error toast on the activity of the TaskResultCallBack's
 * listener.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class NetworkErrorRunnable2 implements Runnable {
    final TaskResultCallBack callback;

    NetworkErrorRunnable2(TaskResultCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.show(callback.listener.activity, "网络异常,请稍后再试");
    }
}
