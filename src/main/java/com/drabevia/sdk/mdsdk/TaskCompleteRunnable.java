/*
 * UI-thread step after task submission succeeds: toasts completion and clears the status text of
 * the owner activity's task view.
 */
package com.drabevia.sdk.mdsdk;

import com.drabevia.sdk.mdsdk.util.ToastUtils;

class TaskCompleteRunnable implements Runnable {
    final TaskSubmitCallback callback;

    TaskCompleteRunnable(TaskSubmitCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        ToastUtils.show(callback.owner.activity, "任务完成");
        callback.owner.activity.taskView.setStatusText("");
    }
}
