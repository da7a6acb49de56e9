/*
 * UI-thread step after task submission succeeds: toasts completion and clears the status text of
 * the task view on the holder's activity.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class TaskCompleteRunnableAlt implements Runnable {
    final UiThreadCallBack callback;

    TaskCompleteRunnableAlt(UiThreadCallBack callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.show(callback.holder.activity, "任务完成");
        callback.holder.activity.taskView.setStatusText("");
    }
}
